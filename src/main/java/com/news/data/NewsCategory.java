/*
 * Holds one news category, stored through afinal's table mapping as newsCate1, and converts it to
 * and from server JSON where the number is keyed "id" and the name "title". genJsonData writes the
 * same two keys that genCateInfoFrom reads, so only cateID and cateName survive a round trip.
 */
package com.news.data;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "newsCate1")
public class NewsCategory {
	
	/**
	 * Local row key for the mapped table, separate from cateID, which is the server's category
	 * number.
	 */
	@Id(column = "id")
	private int id;
	
	public int getId(){
		return id;
	}
	
	public void setId(int cid){
		id = cid;
	}
	
	private int cateID;
	
	public int getCateID() {
		return cateID;
	}

	public void setCateID(int cateID) {
		this.cateID = cateID;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public double getFromTs() {
		return fromTs;
	}

	public void setFromTs(double fromTs) {
		this.fromTs = fromTs;
	}

	public String getNewsDic() {
		return newsDic;
	}

	public void setNewsDic(String newsDic) {
		this.newsDic = newsDic;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	private String cateName;
	
	private double fromTs;

	private String newsDic;
	
	private int read;
	
	private String nid;
	
	public static NewsCategory defaultCate(){
		NewsCategory cinfo = new NewsCategory();
		cinfo.cateID = 0;
		cinfo.cateName = "Top";
		return cinfo;
	}
	
	/**
	 * If "id" is missing, the exception also skips "title", so the result has cateID 0 and
	 * cateName null instead of being null itself.
	 */
	public static NewsCategory genCateInfoFrom(JSONObject jobj){
		NewsCategory cinfo = new NewsCategory();
		try {
			cinfo.cateID = jobj.getInt("id");
			cinfo.cateName = jobj.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cinfo;
	}
	
	public JSONObject genJsonData() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("id", cateID);
		obj.put("title", cateName);
		return obj;
	}
	
}

/*
 * Holds one news entry for display and builds it from a server or cached JSON object through
 * genNewsInfoFrom. That method fills the id, type, title, summary, site name and time, plus the
 * optional thumbnail, image and read fields. Content, detail URL, share link and original link are
 * filled only through their setters. The read flag is what NewsDataSource.markReadForNewsItem
 * checks and sets.
 */
package com.news.data;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from the server's news JSON or a cached NEWSDIC string. Title and summary are
 * HTML-unescaped when set, e.g. "&amp;" becomes "&".
 */
public class NewsItem {
	
	private String newsID;
	
	private String typeID;
	
	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	private String title;
	
	private String from;
	
	/**
	 * Filled from "addtime" through getLong, so a fractional time such as 1400000000.5 becomes
	 * 1400000000.
	 */
	private long ts;
	
	private String summary;
	
	private String url;
	
	/**
	 * False unless the JSON carries "use_thumb".
	 */
	private boolean bUse_thumb;
	
	private String imageUrl;
	
	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = StringEscapeUtils.unescapeHtml4(title);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = StringEscapeUtils.unescapeHtml4(summary);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSrcImgUrl() {
		return srcImgUrl;
	}

	public void setSrcImgUrl(String srcImgUrl) {
		this.srcImgUrl = srcImgUrl;
	}

	/**
	 * Filled from "src_img", while imageUrl comes from "img".
	 */
	private String srcImgUrl ;
	
	private String content ;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	private String detailUrlString ;

	public String getDetailUrlString() {
		return detailUrlString;
	}

	public void setDetailUrlString(String detailUrlString) {
		this.detailUrlString = detailUrlString;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getOriginalLink() {
		return originalLink;
	}

	public void setOriginalLink(String originalLink) {
		this.originalLink = originalLink;
	}
	
	private String shareLink ;
	
	private String originalLink ;

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
	
	/**
	 * 0 by default, and 1 once marked read, which stops further database updates for this item.
	 */
	private int read ;

	
	public boolean isbUse_thumb() {
		return bUse_thumb;
	}

	public void setbUse_thumb(boolean bUse_thumb) {
		this.bUse_thumb = bUse_thumb;
	}

	/**
	 * The keys id, type_id, title, summary, sitename and addtime are required; an object that
	 * lacks one, or has one that fails to parse, gives null. The optional keys are read only
	 * when present.
	 */
	public static NewsItem genNewsInfoFrom(JSONObject jobj){
		NewsItem newsInfo = new NewsItem();
		try {
			newsInfo.newsID = jobj.getString("id");
			newsInfo.typeID = jobj.getString("type_id");
			// Title and summary go through their setters so they are unescaped, while the other
			// fields are assigned raw.
			newsInfo.setTitle(jobj.getString("title"));
			newsInfo.setSummary(jobj.getString("summary"));
			newsInfo.from = jobj.getString("sitename");
			newsInfo.ts = jobj.getLong("addtime");
			// A "use_thumb" value that is not a boolean throws here and also makes the whole
			// result null.
			if( jobj.has("use_thumb")){
				newsInfo.bUse_thumb = jobj.getBoolean("use_thumb");
			}
			if( jobj.has("img") ){
				newsInfo.imageUrl = jobj.getString("img");
			}
			if( jobj.has("src_img") ){
				newsInfo.srcImgUrl = jobj.getString("src_img");
			}
			// Cached rows add "read" as a string such as "1", which getInt parses to 1.
			if( jobj.has("read") ){
				newsInfo.read = jobj.getInt("read");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return newsInfo;
	}
}

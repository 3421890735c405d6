/*
 * Builds the server's API paths for categories, news lists, article detail, read marks and search,
 * and sends them through afinal's FinalHttp with common device parameters attached. Each call
 * makes its own NewsDataRequest, so results come back asynchronously to the NewsDataInterface
 * passed in, and a null callback, as in sendMarkReadNews, drops the response. Local read state
 * goes through CommonNewsApp.newsDataSrc. A tag-keyed map holds NewsReadNoify listeners, which
 * callers register under a tag taken first from notifyTag.
 */
package com.news.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.news.techfuse.CommonNewsApp;

import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("DefaultLocale")
public class NewsDataModel {
	
	private static NewsDataModel instance ;
	
	public ConcurrentHashMap<Integer, NewsDataInterface> reqMap = new ConcurrentHashMap<Integer, NewsDataInterface>() ;
	
	public static NewsDataModel getInstance(){
		if(instance == null){
			instance = new NewsDataModel();
		}
		return instance;
	}
	
	public NewsDataModel(){
	}
	
	private String baseUrl(){
		// The system property news.api.url points the app at another server.
		return System.getProperty("news.api.url", "http://news.example/Api/Index/");
	}
	
	// common request params: ver, model, uuid, channel, net
	private static AjaxParams attachData(){
		AjaxParams data = new AjaxParams();
		PackageManager pmanage =  CommonNewsApp.appContext.getPackageManager();
		try {
			// If the package lookup fails, ver is left out and the other parameters are still
			// sent.
			PackageInfo info = pmanage.getPackageInfo(CommonNewsApp.appContext.getPackageName(), 0);
			data.put("ver", info.versionCode + "");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		data.put("model", "Android");
		data.put("uuid", Build.FINGERPRINT);
		data.put("channel", "default");
		String nettype = get_network() ;
		data.put("net", nettype);
		Log.i("attachData", "" + data.getParamString());
		return data ;
	}
	
	/**
	 * Maps the active connection to a code: "5" for Wi-Fi, "2" for UMTS, HSDPA or EVDO_A, "1" for
	 * any other mobile subtype, and "0" when nothing is connected or the type is neither. For
	 * example, LTE mobile gives "1".
	 */
	private static String get_network()
	{ 
		Context act = CommonNewsApp.appContext ;
	    ConnectivityManager manager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo active_network = manager.getActiveNetworkInfo(); 

	    String network_type = "0"; 
	    /* check for wifi signal */ 
	    if(active_network != null && active_network.isConnectedOrConnecting()) 
	    { 
	        if( active_network.getType() == ConnectivityManager.TYPE_WIFI) 
	            network_type = "5"; 
	        else if(active_network.getType() == ConnectivityManager.TYPE_MOBILE) 
	        { 
	            int subType = active_network.getSubtype(); 
	            /* check for 3G network signal */ 
	            if( subType == TelephonyManager.NETWORK_TYPE_UMTS || 
	               subType == TelephonyManager.NETWORK_TYPE_HSDPA || 
	               subType == TelephonyManager.NETWORK_TYPE_EVDO_A )  
	                network_type = "2"; 
	            /* consider the rest as 2G network signal */ 
	            else 
	                network_type = "1"; 
	        } 
	    } 
	    return network_type; 
	} 
	
	public void sendGetNewsCategory(NewsDataInterface callbk){
		String newsPath = "category_list/app/" + CommonNewsApp.REMOTE_NEWS_ID;
		String fullUrl = baseUrl() + newsPath ;  
		sendRequest(fullUrl, callbk);
	}
	
	/**
	 * Unlike the other requests this one is a POST, with words added to the common parameters.
	 */
	public void searchNewsBy(String keywords , NewsDataInterface cb){
		String newsPath = "search/app/" + CommonNewsApp.REMOTE_NEWS_ID;
		String fullUrl = baseUrl() + newsPath ;  
		FinalHttp fhttp = new FinalHttp();
		AjaxParams params = attachData();
		params.put("words", keywords);
		NewsDataRequest req = new NewsDataRequest(cb);
		fhttp.post(fullUrl, params , req );
	}

	public void sendGetNewsListby(String cateID, int type, long timefrom, int limit , NewsDataInterface callbk ) {
		// The format arguments run in a different order than the parameters: cateID "3", type 1,
		// timefrom 1400000000 and limit 20 give cat/3/limit/20/time/1400000000/type/1.
		String newsPath = String.format("news_list/app/%d/cat/%s/limit/%d/time/%d/type/%d", CommonNewsApp.REMOTE_NEWS_ID  , cateID, limit, timefrom ,type);
		String fullUrl = baseUrl() + newsPath ;  
		sendRequest(fullUrl, callbk);
	}

	public void sendGetNewsDetail(String newsID, boolean preload , NewsDataInterface callbk) {
		String newsPath = String.format("get_news/app/%d/id/%s", CommonNewsApp.REMOTE_NEWS_ID , newsID);
		if(preload){
			// Asking for preload appends /autoload/1 to the detail path.
			newsPath = newsPath + "/autoload/1";
		}
		String fullUrl = baseUrl() + newsPath ;  
		sendRequest(fullUrl, callbk);
	}
	
	public void sendMarkReadNews(String newsID){
		String newsPath = String.format("read_news/app/%d/id/%s", CommonNewsApp.REMOTE_NEWS_ID , newsID);
		String fullUrl = baseUrl() + newsPath ;  
		sendRequest(fullUrl, null);
	}
	
	private void sendRequest(String url, NewsDataInterface callbk) {
		// The one-argument constructor gives tag 0, so callers tell responses apart by the
		// callback object rather than by the tag.
		NewsDataRequest req = new NewsDataRequest( callbk );
		FinalHttp fhttp = new FinalHttp();
		fhttp.get(url, attachData(), req);
	}
	
	/**
	 * The database row changes only if the item is not yet read, but the item is set to read
	 * either way. The returned row count is 0 when the item was already read.
	 */
	public int setNewsItemRead(NewsItem item){
		int ret = CommonNewsApp.newsDataSrc.markReadForNewsItem(item);
		Log.i("mark read", "ret: " + ret );
		item.setRead(1);
		return ret;
	}
	
	private int nofityTag ;
	private ConcurrentHashMap<Integer, NewsReadNoify> mReadNotifySet = new ConcurrentHashMap<Integer, NewsReadNoify>();
	
	/**
	 * Returns the current value and then increments it, so successive calls give 0, 1, 2.
	 */
	public int notifyTag(){
		return nofityTag++;
	}
	/**
	 * A tag that is already registered is replaced by the new listener.
	 */
	public void registerNewsReadNotify(NewsReadNoify notify , int tag){
		mReadNotifySet.put(tag, notify);
	}
	
	/**
	 * Returns null when no listener is registered under that tag.
	 */
	public NewsReadNoify getReadNotifyByTag(Integer notifyTag){
		return mReadNotifySet.get(notifyTag);
	}
	
	public void removeNewsReadNotify(Integer notifyTag){
		mReadNotifySet.remove(notifyTag);
	}
}

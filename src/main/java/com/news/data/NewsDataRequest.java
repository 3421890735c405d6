/*
 * Relays an afinal HTTP result to a NewsDataInterface after logging it. A success passes the body
 * with true and a failure passes null with false, each with the stored tag. With a null callback
 * the result is only logged.
 */
package com.news.data;

import com.news.techfuse.NewsLog;

import net.tsz.afinal.http.AjaxCallBack;

public class NewsDataRequest extends AjaxCallBack<String> {

	private NewsDataInterface callbk ;
	private int tag ;
	
	public NewsDataRequest( NewsDataInterface callbk , int tag ){
		this.callbk = callbk ;
		this.tag = tag ;
	}
	
	/**
	 * The tag defaults to 0.
	 */
	public NewsDataRequest( NewsDataInterface callbk ){
		this.callbk = callbk;
		this.tag = 0;
	}
	
    @Override
    public void onSuccess(String t) {
            super.onSuccess(t);
            NewsLog.LogInfo("news", t);
            if( callbk != null ){
            	callbk.requsetDataCallbk(t, tag , true);
            }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            NewsLog.LogInfo("news", "err:" + strMsg);
            if( callbk != null ){
            	callbk.requsetDataCallbk(null, tag , false);
            }
    }
}

/*
 * Receives a request's response body, its tag and whether it succeeded.
 */
package com.news.data;

public interface NewsDataInterface {
	
	public void requsetDataCallbk(String data , int tag , boolean isSucc );
	
}

/*
 * Listener DetailPager calls on each move with a rightward offset, so it can fire many times in
 * one gesture.
 */
package com.news.techfuse;

interface DetailViewSwipeBack {
	
	public void swipeBack();
}

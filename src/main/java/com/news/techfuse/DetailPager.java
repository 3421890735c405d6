/*
 * Pager that treats a rightward drag as "go back": it stores each gesture's down point, measures
 * later moves against it, and calls the swipe-back listener instead of paging.
 */
package com.news.techfuse;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DetailPager extends ViewPager {

	PointF last;

	public DetailPager(Context context) {
		super(context);

	}

	public DetailPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	public DetailViewSwipeBack mSwipeBack;

	/**
	 * Returns null for down and other actions; for move or up it returns {dx, dy} from the down
	 * point, e.g. down at x=100 then move to x=130 gives dx=30.
	 */
	private float[] handleMotionEvent(MotionEvent me) {
		float returnValues[] = null;
		int action = me.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(me.getX(0), me.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(me.getX(0), me.getY(0));
			returnValues = new float[] { curr.x - last.x, curr.y - last.y };
			break;
		}
		return returnValues;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean returnValue = false;
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP) {
			returnValue = super.onTouchEvent(ev);
		} else {
			float values[] = handleMotionEvent(ev);
			// Any positive dx, even one pixel, calls swipeBack and returns false without passing
			// the event on, so ViewPager never pages right here.
			if (values != null && values[0] > 0) {
				// 向右滑动：返回
				if(mSwipeBack != null){
					mSwipeBack.swipeBack();
				}
			} else {
				returnValue = super.onTouchEvent(ev);
			}
		}
		return returnValue;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean returnValue;

		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP) {
			returnValue = super.onInterceptTouchEvent(ev);
		} else {
			// Run so the down point is stored when the gesture reaches the pager here first; the
			// decision still defers to ViewPager.
			float values[] = handleMotionEvent(ev);
			if (values != null && values[0] > 0) {
				returnValue = super.onInterceptTouchEvent(ev);
			} else {
				returnValue = super.onInterceptTouchEvent(ev);
			}
		}
		return returnValue;
	}
}

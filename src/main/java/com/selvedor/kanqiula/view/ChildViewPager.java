/*
 * A ViewPager that takes every touch from its children and keeps its parent from taking the
 * gesture. A release at exactly the press position counts as a tap and goes to the
 * OnSingleTouchListener instead of the pager. Every other event goes to ViewPager's own handling.
 */
package com.selvedor.kanqiula.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
	private ViewPager viewPager;
	OnSingleTouchListener singleTouchListener;
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();
	private boolean touchEnabled = true;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true routes every touch to onTouchEvent here, so child views never receive
		// touches.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		currentPoint.x = event.getX();
		currentPoint.y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		//move
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// touch up
		if (event.getAction() == MotionEvent.ACTION_UP && downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
			// Reached only when the release is at exactly the press coordinates; even a one-pixel
			// move sends the release to ViewPager as part of a swipe.
			performSingleTap();
		} else {
			ret = super.onTouchEvent(event);
		}

		return ret;
	}

	public void performSingleTap() {
		if (this.singleTouchListener != null) {
			this.singleTouchListener.onSingleTouch();
		}
	}
	
	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.singleTouchListener = listener;
	}

}

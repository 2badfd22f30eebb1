/*
 * A ViewPager meant to sit inside another scrolling parent. It intercepts every touch, so the
 * views on its pages get no events. On each press it stops the parent from intercepting, and it
 * still passes every event to ViewPager for paging. A release near the press point counts as a tap
 * and fires the listener.
 */
package com.fenvovio.Tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌套在外层ViewPager里的ViewPager：滑动不交给外层，单击时回调
 */
public class ChildViewPager extends ViewPager {
	/** 按下的点 **/
	float downX, downY;
	int touchSlop;
	OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 所有事件都自己处理，页面里的点击由onSingleTouch报告
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// 不让外层的ViewPager和ScrollView拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// A tap needs both offsets under touchSlop. For example, with a slop of 16 px, moving
			// 10 px across and 3 px down is a tap, while 20 px in either direction is not.
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		super.onTouchEvent(ev);
		return true;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}

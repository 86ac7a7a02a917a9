/*
 * A ListView meant to sit inside a ScrollView. onMeasure caps its height at maxHeight when one is
 * set. Once setParentScrollView has supplied the outer view, onInterceptTouchEvent stops that view
 * from taking over a gesture while a finger is down on the list.
 */
package com.welneria.action.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 中的列表：高度不超过 maxHeight；触摸列表时外层 ScrollView 不拦截滑动
 */
public class InnerListView extends ListView {
	private ScrollView parentScrollView;
	private int maxHeight;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	/**
	 * requestLayout makes the new cap apply on the next measure pass; zero or less turns the cap
	 * off.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// An UNSPECIFIED height, as a ScrollView passes to its child, or a given size above
			// the cap, is replaced by AT_MOST maxHeight. For example, with maxHeight 600, EXACTLY
			// 900 becomes AT_MOST 600, while EXACTLY 400 is left alone.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height > maxHeight) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			int action = ev.getAction();
			// Intercepting stays disallowed for down and move events and is released on up or
			// cancel, so the outer ScrollView can scroll again after the gesture.
			parentScrollView.requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(ev);
	}
}

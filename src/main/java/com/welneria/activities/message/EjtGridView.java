package com.welneria.activities.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scroll view: it takes the height of all its rows instead of scrolling itself.
 */
public class EjtGridView extends GridView {

	public EjtGridView(Context context) {
		super(context);
	}

	public EjtGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EjtGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Draws one dot per page of the pager's adapter, filling the dot at mCurrentPage. setViewPager
 * makes this view the pager's page-change listener. The pager's callbacks then update
 * mCurrentPage, redraw, and pass each event to the listener given to setOnPageChangeListener.
 * setCurrentItem and the two-argument setViewPager use mViewPager, so setViewPager(ViewPager) has
 * to be called first.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welneria.R;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled in. It listens to
 * the pager's page changes itself and passes them on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp in pixels, e.g. 6 px on a screen of density 2.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(context.getResources().getColor(R.color.chat_indicator_normal));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(context.getResources().getColor(R.color.chat_indicator_selected));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a pager with an adapter is attached the view stays blank; the count is read again
		// on every draw, so a redraw picks up a changed adapter.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// 圆点间距为三个半径，整行居中
		float spacing = mRadius * 3;
		// The row is centred on the view: with width 100, count 3 and radius 6, spacing is 18,
		// left is (100 - 36) / 2 = 32, and the centres are 32, 50 and 68.
		float left = (getWidth() - (count - 1) * spacing) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius,
					i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This takes the pager's single listener slot, so other code should listen through
		// setOnPageChangeListener here to keep getting events.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// The pager is moved and the dot is updated at once, without waiting for the
		// onPageSelected callback.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The dot is updated before the outside listener is told.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}

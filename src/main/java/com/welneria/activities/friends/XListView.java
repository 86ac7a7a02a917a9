package com.welneria.activities.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;

/**
 * A ListView that refreshes when pulled down past its header and loads more when its footer is
 * touched or scrolled into view; the listener is told and the list is told back through
 * stopRefresh and stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks its owner to do. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private boolean refreshing;
	private boolean loading;
	private boolean noMoreData;
	private float downY = -1;
	private String refreshTime;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText(R.string.xlistview_footer_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!enable && getFooterViewsCount() > 0) {
			removeFooterView(footer);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(noMoreData ? R.string.xlistview_footer_nomore : R.string.xlistview_footer_more);
	}

	/** The last page is shown: load-more stops until the next refresh. */
	public void setIsNoMoreData() {
		noMoreData = true;
	}

	public void setFootNoMoreData() {
		footer.setText(R.string.xlistview_footer_nomore);
	}

	private void startRefresh() {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		noMoreData = false;
		header.setVisibility(View.VISIBLE);
		header.setText(refreshTime == null ? getContext().getString(R.string.xlistview_header_loading)
				: getContext().getString(R.string.xlistview_header_loading) + " " + refreshTime);
		listener.onRefresh();
	}

	private void startLoadMore() {
		if (loading || noMoreData || !loadEnabled || listener == null) {
			return;
		}
		loading = true;
		footer.setText(R.string.xlistview_footer_loading);
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downY >= 0 && refreshEnabled && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > PULL_DISTANCE) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFooterViewsCount() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

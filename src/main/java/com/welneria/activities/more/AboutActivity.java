/*
 * Shows an about screen. The version name, Android release and device model are filled in at once,
 * and text fetched in the background is then placed into the content view. onCreate finds the
 * views into a holder before wiring and filling them, since the later steps read the holder's
 * fields. The back arrow finishes the activity.
 */
package com.welneria.activities.more;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.api.user.AboutUsRequest;
import com.welneria.api.user.AboutUsResponse;
import com.welneria.app.EJTActivity;
import com.welneria.bean.About;
import com.welneria.utils.UpdateVersion;

public class AboutActivity extends EJTActivity implements View.OnClickListener {
	private ViewHolder mViewHolder;
	private UpdateVersion mUpdateVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		initViews();
		initEvents();
		// Must run after initViews, because it writes into the holder's views.
		initDatas();
	}

	private void initEvents() {
		mViewHolder.top_back.setOnClickListener(this);
	}

	private void initDatas() {
		mUpdateVersion = new UpdateVersion(this);
		mViewHolder.tx_version.setText("version " + mUpdateVersion.getVersionName());
		mViewHolder.tx_android_version.setText(Build.VERSION.RELEASE);
		mViewHolder.tx_phone_model.setText(Build.MODEL);
		// 异步加载网站上关于内容
		new AboutAsynTask().execute();
	}

	/**
	 * findViewById
	 */
	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_back = (ImageView) findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);
		mViewHolder.top_title = (TextView) findViewById(R.id.top_title);
		mViewHolder.top_title.setText("关于我们");
		mViewHolder.top_title.setVisibility(View.VISIBLE);
		mViewHolder.tx_version = (TextView) findViewById(R.id.tx_version);
		mViewHolder.tx_content = (TextView) findViewById(R.id.tx_content);
		mViewHolder.tx_android_version = (TextView) findViewById(R.id.android_version);
		mViewHolder.tx_phone_model = (TextView) findViewById(R.id.phone_model);
	}

	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {// 返回
			finish();
		}
	}

	/**
	 * "关于我们" 异步任务
	 */
	class AboutAsynTask extends AsyncTask<Void, Void, AboutUsResponse> {
		@Override
		protected AboutUsResponse doInBackground(Void... params) {
			// Runs on a background thread, so it must not touch views.
			return AboutUsRequest.About();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AboutUsResponse result) {
			super.onPostExecute(result);
			// A null response, object or content leaves the content view as it was.
			if (result != null) {
				About about = result.getObj();
				if (about != null) {
					String content = about.getS_Content();
					if (content != null) {
						mViewHolder.tx_content.setText(content);
					}
				}
			}
		}
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {
		/**
		 * Filled once in initViews and read by the event, data and task code.
		 */
		ImageView top_back;
		TextView top_title;
		TextView tx_version;
		TextView tx_content;
		TextView tx_android_version;
		TextView tx_phone_model;
	}
}

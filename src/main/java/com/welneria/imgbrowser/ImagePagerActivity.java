/*
 * onCreate builds one adapter over a single URL list. When a record id is given, a background task
 * fetches that record's photo URL and appends it to the same list. The adapter reads the list on
 * every call, so appending to it and then notifying the change is what adds the photo as an extra
 * page. Each page is a new ImageView that is added to the container when it is instantiated and
 * removed when it is destroyed.
 */
package com.welneria.imgbrowser;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.welneria.R;
import com.welneria.activities.msg.attend.GetAttendPhotoRequest;
import com.welneria.activities.msg.attend.GetAttendPhotoResponse;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images whose URLs come in extra image_urls (ArrayList<String>),
 * opened at extra image_index (int, default 0), or over the photo of the attendance record in
 * extra image_push_msgid. Images load through the application's ImageLoader.
 */
public class ImagePagerActivity extends EJTActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/** An attendance record's id (AttendActivity): its photo is fetched and shown. */
	public static final String EXTRA_PUSH_MSGID = "image_push_msgid";

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		// A missing extra becomes an empty list, so size and add still work; with only a record id
		// the pager starts with no pages until the fetch returns.
		ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		final ImagePagerAdapter adapter = new ImagePagerAdapter(urls);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(index);
		if (getIntent().hasExtra(EXTRA_PUSH_MSGID)) {
			new AsyncTask<Integer, Void, GetAttendPhotoResponse>() {
				@Override
				protected GetAttendPhotoResponse doInBackground(Integer... ids) {
					// Runs off the main thread; ids[0] is the record id passed to execute below.
					return GetAttendPhotoRequest.GetAttendPhoto(ids[0]);
				}

				@Override
				protected void onPostExecute(GetAttendPhotoResponse response) {
					// The URL is added only when a reply came, handleApiError returned true for
					// its error, and the URL is not empty; otherwise the pager stays as it was.
					if (response != null && RequestErrorHandler.handleApiError(response.getError(), ImagePagerActivity.this)
							&& !TextUtils.isEmpty(response.getObj())) {
						// Appended after the intent's URLs, so with two URLs the photo becomes
						// page index 2.
						adapter.urls.add(response.getObj());
						adapter.notifyDataSetChanged();
					}
				}
			}.execute(getIntent().getIntExtra(EXTRA_PUSH_MSGID, 0));
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> urls;

		ImagePagerAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so matching a key to
			// its view is an identity check.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

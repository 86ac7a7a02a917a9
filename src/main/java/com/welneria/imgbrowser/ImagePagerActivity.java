package com.welneria.imgbrowser;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welneria.R;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images whose URLs come in extra image_urls (ArrayList<String>),
 * opened at extra image_index (int, default 0). Images load through the application's ImageLoader.
 */
public class ImagePagerActivity extends EJTActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// Without the extra (AttendActivity passes only image_push_msgid) the pager is empty.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(urls));
		mPager.setCurrentItem(index);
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

/*
 * Shows the image paths passed in the launching intent in a ViewPager and keeps a "current/total"
 * label in step with the pager. onCreate calls initViews, initEvents, initDatas and init in that
 * order. init needs the views already found, and it reads the extras "imgposition", "photolist"
 * and, if present, "isnetimage". Each page change stores the new position and rewrites the label.
 * Back closes the screen with an exit animation.
 */
package com.welneria.activities.message;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.activities.message.photo.ImageBrowserAdapter;
import com.welneria.app.EJTActivity;
import com.pelvirel.bitmap.BitmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片浏览界面
 *
 */
public class ImageBrowserActivity extends EJTActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mSvpPager;
	private ImageBrowserAdapter mAdapter;
	private TextView mPtvPage;
	private FrameLayout imagelayout;
	/** 图片位置 */
	private int mPosition;

	/** 图片总数 */
	private int mTotal;
	private View view;
	private BitmapManager bmpManager;
	private ImageView btnSavePic;
	private ProgressBar mLoadingProgressBar;
	/**
	 * Static, so the list from the last opened browser stays referenced by the class after the
	 * screen closes.
	 */
	private static ArrayList<String> photoslist;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagebrowser);

		// Must run first because initEvents and init both use the views found here; otherwise
		// their listener and text calls would hit null fields.
		initViews();
		initEvents();
		initDatas();
		init();
	}

	protected void initViews() {
		view = getLayoutInflater().inflate(R.layout.layout_image_displayer,
				null);
		views.add(view);
		mSvpPager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		btnSavePic = (ImageView) findViewById(R.id.imagebrowser_savepic);
		imagelayout = (FrameLayout) findViewById(R.id.imagebrowser_layout);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);
	}

	protected void initEvents() {
		mSvpPager.setOnPageChangeListener(this);
		btnSavePic.setOnClickListener(this);
		imagelayout.setOnClickListener(this);
	}

	private void initDatas() {
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.default_pic));
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		mPosition = bundle.getInt("imgposition");
		photoslist = bundle.getStringArrayList("photolist");
		mTotal = photoslist.size();
		// The label is 1-based: with mPosition 2 and 5 photos it shows "3/5". An empty list makes
		// mTotal 0, and the modulo then throws ArithmeticException.
		mPtvPage.setText(new StringBuilder().append(
				(mPosition % mTotal) + 1).append("/").append(mTotal)
				.toString());

		mAdapter = new ImageBrowserAdapter(this, photoslist, mTotal);
		// Only when the extra is present is the adapter flag set and the label forced visible;
		// otherwise both keep their defaults.
		if (bundle.containsKey("isnetimage")) {
			mAdapter.isNetImage = bundle.getBoolean("isnetimage");
			mPtvPage.setVisibility(android.view.View.VISIBLE);
		}

		mSvpPager.setAdapter(mAdapter);
		// Passing false jumps straight to the starting page with no scroll animation.
		mSvpPager.setCurrentItem(mPosition, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the newly selected page index, and the same 1-based formula used in init
		// rebuilds the label from it.
		mPosition = arg0;
		mPtvPage.setText(new StringBuilder().append(
				(mPosition % mTotal) + 1).append("/").append(mTotal)
				.toString());
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing transition uses zoom_exit, with 0 meaning no enter
		// animation.
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public void onClick(View view) {
	}
}

/*
 * Builds the album list from AlbumHelper's buckets. The list position is the index into buckets,
 * which is kept for the click listener. Tapping a bucket opens PhotoGirdActivity with a copy of
 * that bucket's image list. A RESULT_OK answer from it is handed back unchanged to this activity's
 * caller, and this activity then finishes.
 */
package com.welneria.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.activities.friends.AlbumHelper;
import com.welneria.activities.friends.ImageBucket;
import com.welneria.app.EJTActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：列出手机上的相册，点开一个相册后在 PhotoGirdActivity 中选一张，
 * 以 RESULT_OK 把它的 Uri 放在 "url" 中交回调用者。
 */
public class PhotoChooseActivity extends EJTActivity {
	private static final int CHOOSE = 1;
	private List<ImageBucket> buckets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_choose);
		View back = findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_title)).setText(R.string.choose_album);

		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		buckets = helper.getImagesBucketList(true);
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			// Each row reads name and image count, e.g. "Camera (12)".
			names.add(bucket.bucketName + " (" + bucket.count + ")");
		}
		ListView list = (ListView) findViewById(R.id.bucket_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoChooseActivity.this, PhotoGirdActivity.class);
				// The image list is copied into an ArrayList so that it can be put into the intent
				// as a Serializable.
				intent.putExtra(PhotoGirdActivity.EXTRA_IMAGE_LIST,
						(Serializable) new ArrayList<Object>(buckets.get(position).imageList));
				startActivityForResult(intent, CHOOSE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancel or any other result this activity stays open on the album list.
		if (requestCode == CHOOSE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}

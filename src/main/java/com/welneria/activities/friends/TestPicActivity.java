package com.welneria.activities.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welneria.R;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album picker of the new-post screens: shows the device's pictures; the ones ticked are added
 * to Bimp.drr on "完成", so that Bimp holds nine pictures at most.
 */
public class TestPicActivity extends EJTActivity {

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private final List<String> selected = new ArrayList<String>();
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		for (ImageBucket bucket : helper.getImagesBucketList(true)) {
			images.addAll(bucket.imageList);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position).imagePath;
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.drr.size() + selected.size() < 9) {
					selected.add(path);
				} else {
					Toast.makeText(TestPicActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.drr.addAll(selected);
				finish();
			}
		});
		findViewById(R.id.published_img_list_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			String path = images.get(position).imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.image));
			convertView.findViewById(R.id.isselected).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

/*
 * Each cell is a square a third of the screen wide, showing the default picture until
 * AsyncImageLoaderByPath supplies the bitmap. Grid cells are recycled, so the callback sets a
 * bitmap only when the view's tag still holds that path.
 */
package com.welneria.activities.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welneria.R;
import com.welneria.activities.friends.ImageItem;
import com.welneria.activities.message.AsyncImageLoaderByPath;

import java.util.List;

/**
 * 相册图片网格：倒序显示（最后一张在最前），getItem 按列表原序号取；选中的图片加框显示。
 */
public class PhotoGirdAdapter extends BaseAdapter {
	private final Context context;
	private final List<ImageItem> dataList;
	private final AsyncImageLoaderByPath loader;

	public PhotoGirdAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.loader = new AsyncImageLoaderByPath(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem uses the list's own index, not the reversed one: with 5 items, grid position 0
		// shows item 4 but getItem(0) returns item 0.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			int size = context.getResources().getDisplayMetrics().widthPixels / 3;
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageItem item = dataList.get(getCount() - 1 - position);
		// The tag is what the load callback compares against, so a recycled view ignores a late
		// bitmap for its old picture.
		image.setTag(item.imagePath);
		// A selected picture's coloured background shows through the 6px padding as a frame.
		image.setBackgroundResource(item.isSelected ? R.color.top_bg_color : android.R.color.transparent);
		image.setPadding(6, 6, 6, 6);
		image.setImageResource(R.drawable.default_pic);
		Bitmap cached = loader.loadBitmapByPath(item.imagePath, image, new AsyncImageLoaderByPath.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, ImageView view, String path) {
				if (bitmap != null && path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		// A non-null return is shown at once; otherwise the default picture stays until the
		// callback sets the bitmap.
		if (cached != null) {
			image.setImageBitmap(cached);
		}
		return image;
	}
}

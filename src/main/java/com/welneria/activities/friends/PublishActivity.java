package com.welneria.activities.friends;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.api.space.SpaceSendRequest;
import com.welneria.api.space.SpaceSendResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.SendPublished;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * New post of the friends' space: text and up to nine pictures (camera, or the album through
 * TestPicActivity; the picked ones kept in Bimp, previewed in PhotoActivity), sent by Space.Send.
 * On success the space tab is told to refresh (setFrdFragNewPublish).
 */
public class PublishActivity extends EJTActivity {

	private static final String TAG = "PublishActivity";
	private static final int TAKE_PICTURE = 0;

	private EditText contentText;
	private PictureAdapter adapter;
	private final Handler handler = new Handler();
	private String cameraPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		contentText = (EditText) findViewById(R.id.publish_content);
		GridView grid = (GridView) findViewById(R.id.publish_grid);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == Bimp.bmp.size()) {
					choosePicture();
				} else {
					Intent intent = new Intent(PublishActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.publish_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentText.getText().toString().trim().equals("") && Bimp.drr.isEmpty()) {
					Toast.makeText(PublishActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
					return;
				}
				new SendTask().execute(contentText.getText().toString());
			}
		});
		findViewById(R.id.publish_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				finish();
			}
		});
	}

	/** Coming back from the camera (after onActivityResult), the album or the preview. */
	@Override
	protected void onResume() {
		super.onResume();
		update();
	}

	/** Decodes the thumbnails of the paths in Bimp.drr that have none yet, then shows them. */
	private void update() {
		final List<String> paths = new ArrayList<String>(
				Bimp.drr.subList(Math.min(Bimp.max, Bimp.drr.size()), Bimp.drr.size()));
		new Thread(new Runnable() {
			public void run() {
				for (final String path : paths) {
					Bitmap decoded = null;
					boolean read = true;
					try {
						decoded = Bimp.getCompressedSmallBmp(PublishActivity.this, path);
					} catch (IOException e) {
						AppLogger.i(TAG, "读取图片失败：" + e.getMessage());
						read = false;
					}
					final Bitmap bitmap = decoded;
					final boolean ok = read;
					handler.post(new Runnable() {
						public void run() {
							addThumbnail(path, bitmap, ok);
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** On the main thread: keeps the thumbnail if path is still the next one without one. */
	private void addThumbnail(String path, Bitmap bitmap, boolean ok) {
		if (Bimp.max >= Bimp.drr.size() || !Bimp.drr.get(Bimp.max).equals(path)) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return;
		}
		if (!ok) {
			Bimp.drr.remove(Bimp.max);
			return;
		}
		Bimp.bmp.add(bitmap);
		Bimp.max++;
	}

	private void choosePicture() {
		new AlertDialog.Builder(this).setItems(
				new String[] { getString(R.string.space_camera), getString(R.string.space_album) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePicture();
						} else {
							startActivity(new Intent(PublishActivity.this, TestPicActivity.class));
						}
					}
				}).show();
	}

	private void takePicture() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/Ejt/PublishedPhotos/");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		cameraPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.drr.size() < 9) {
			Bimp.drr.add(cameraPath);
		}
	}

	private void clear() {
		Bimp.drr.clear();
		for (Bitmap bitmap : Bimp.bmp) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	/** The picked pictures, then a cell that adds one (hidden at nine). */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Bimp.bmp.size() < 9 ? Bimp.bmp.size() + 1 : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (int) (72 * getResources().getDisplayMetrics().density);
			if (position == Bimp.bmp.size()) {
				TextView add = new TextView(PublishActivity.this);
				add.setLayoutParams(new AbsListView.LayoutParams(size, size));
				add.setGravity(android.view.Gravity.CENTER);
				add.setBackgroundResource(R.color.btn_normal);
				add.setTextColor(getResources().getColor(R.color.text_light));
				add.setText(R.string.space_add_picture);
				return add;
			}
			ImageView image = new ImageView(PublishActivity.this);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(Bimp.bmp.get(position));
			return image;
		}
	}

	private class SendTask extends AsyncTask<String, Void, SpaceSendResponse> {

		private ProgressDialog progressDialog;
		private final List<String> paths = new ArrayList<String>(Bimp.drr);

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(PublishActivity.this, "温馨提示", "发送中...");
		}

		@Override
		protected SpaceSendResponse doInBackground(String... params) {
			SmkConfig config = PreferenceConfig.getPreferenceConfig(PublishActivity.this);
			config.loadConfig();
			SendPublished post = new SendPublished();
			post.setUser_id(config.getInt("UserId", -1));
			post.setSend_Content(params[0]);
			post.setSend_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			List<byte[]> images = new ArrayList<byte[]>();
			for (String path : paths) {
				try {
					Bitmap bitmap = Bimp.getCompressedBigBmp(PublishActivity.this, path);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					bitmap.recycle();
					images.add(out.toByteArray());
				} catch (Exception e) {
					AppLogger.i(TAG, "读取图片失败：" + e.getMessage());
					return null;
				}
			}
			post.setSend_imgs(images);
			try {
				return SpaceSendRequest.Send(post);
			} catch (Exception e) {
				AppLogger.i(TAG, "发布动态失败：" + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(SpaceSendResponse result) {
			DialogUtil.dismiss(progressDialog);
			if (result == null) {
				Toast.makeText(PublishActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ApiError err = result.getError();
			RequestErrorHandler.handle(err, PublishActivity.this);
			if (err.getErrCode() == 0 && (err.getSubCode() == 0 || err.getSubCode() == 1)) {
				Toast.makeText(PublishActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
				MainActivity.getInstance().setFrdFragNewPublish(true);
				clear();
				finish();
			} else if (err.getErrMsg() != null && err.getSubCode() == 3) {
				Toast.makeText(PublishActivity.this, err.getErrMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

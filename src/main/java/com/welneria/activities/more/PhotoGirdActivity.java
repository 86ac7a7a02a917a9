/*
 * Lets the user pick one image from a grid and returns it, and also holds a crop-and-upload path
 * for the avatar. The grid shows the ImageItem list from the "imagelist" extra, and taps keep a
 * single selection in item. The confirm button returns a file uri built by PhotoUtils.newImagePath
 * as RESULT_OK under "url". cropImage records the output format and file in isJPG, pathCrop and
 * uriCrop before launching a crop, and onActivityResult reads them, so a crop must be started
 * before its result arrives. The re-compressed bytes go to UploadAsyn, which uploads them as the
 * avatar, saves the returned avatar in preferences and opens SetInfoActivity.
 */
package com.welneria.activities.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.friends.AlbumHelper;
import com.welneria.activities.friends.ImageItem;
import com.welneria.activities.message.OutOfMemoryHandler;
import com.welneria.activities.message.PhotoUtils;
import com.welneria.api.user.UploadPhotoRequest;
import com.welneria.api.user.UserResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.Obj;
import com.welneria.bean.Photo;
import com.welneria.utils.Properties;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoGirdActivity extends EJTActivity {
    private GridView gridView;
    private PhotoGirdAdapter adapter;
    /**
     * Obtained from AlbumHelper.getHelper() and initialised with the application context before
     * the grid is built.
     */
    private AlbumHelper helper;

    /**
     * Built with the avator_large drawable; after an upload it is asked to clear the bitmap for
     * the new avatar value.
     */
    private BitmapManager mBitmapManager;
    private List<ImageItem> dataList;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    protected static final int CROP = 1;

    // 完成按钮
    private Button bt;
    /**
     * The one selected image; null until the first grid tap, and never reset to null after that.
     */
    private ImageItem item = null;

    private boolean isJPG = true;
    private Uri uriCrop = null;
    /**
     * Set together with isJPG in cropImage and read in onActivityResult.
     */
    private String pathCrop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.avator_large));
        // The extra must hold a serialized List of ImageItem; the adapter and the click handler
        // both read dataList.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(
                EXTRA_IMAGE_LIST);
        initView();
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm does nothing until an image has been tapped.
                if (item != null) {
                    try {
                        // The path PhotoUtils.newImagePath returns for the selected imagePath and
                        // RotatedImageDir is wrapped in a file uri and returned under "url".
                        Uri uriTakePic = Uri.fromFile(new File(PhotoUtils.newImagePath(PhotoGirdActivity.this, item.imagePath, Properties.RotatedImageDir)));
                        Intent intent = new Intent();
                        intent.putExtra("url", uriTakePic);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        TextView txtCancel = (TextView) findViewById(R.id.published_img_list_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Asks the system crop activity for a square (1:1) crop scaled to outputX by outputY, written
     * to a file in the external cache rather than returned as data.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // Only a uri ending in ".png" switches to PNG. isJPG is set again on every call, so it
        // follows the format of the latest crop.
        if (uri.toString().endsWith(".png")) {
            intent.putExtra("outputFormat", "PNG");
            isJPG = false;
        } else {
            intent.putExtra("outputFormat", "JPEG");
            isJPG = true;
        }
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);// true:不返回uri，false：返回uri
        intent.putExtra("scale", true);
        // Fixed names, so each crop overwrites the previous file of the same format.
        File cropFile = new File(getExternalCacheDir(), isJPG ? "avatar_crop.jpg" : "avatar_crop.png");
        pathCrop = cropFile.getAbsolutePath();
        uriCrop = Uri.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCrop);
        startActivityForResult(intent, requestCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested; requestCode plays no part, so any RESULT_OK result reaching
        // this activity leads to decode and upload.
        if (resultCode == Activity.RESULT_OK) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                // decodeBitmap is called twice with the same pathCrop and 640 by 640 arguments,
                // once for the bytes and once for their length.
                Bitmap imgMap = BitmapFactory.decodeByteArray(OutOfMemoryHandler.decodeBitmap(pathCrop, 640, 640), 0,
                        OutOfMemoryHandler.decodeBitmap(pathCrop, 640, 640).length);
                if (isJPG) {
                    // Re-compressed in the format cropImage picked: JPEG at quality 80, or PNG,
                    // for which Android ignores the quality value.
                    imgMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                } else {
                    imgMap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                }
                // Recycled once its bytes are in baos; closing a ByteArrayOutputStream has no
                // effect, so toByteArray still works afterwards.
                imgMap.recycle();
                baos.flush();
                baos.close();

                new UploadAsyn().execute(baos.toByteArray());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGirdAdapter(PhotoGirdActivity.this, dataList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // 根据数据顺序，取反转过来的序号
                int max = dataList.size() - 1;
                // 如果还没选择过，直接取点击的选中
                if (item == null) {
                    // The grid shows the list reversed, so with 10 items a tap at position 0
                    // selects adapter item 9 and position 9 selects item 0.
                    item = (ImageItem) adapter.getItem(max - position);
                    boolean isSelected = item.isSelected;
                    // A first tap on an unselected item turns its flag to true.
                    item.isSelected = !isSelected;
                } else {
                    // 选中上一张取消选择状态
                    item.isSelected = false;
                    // 选中当前选择
                    item = (ImageItem) adapter.getItem(max - position);
                    // The previous flag was just cleared, so tapping the same image again sets it
                    // back to true: a tap never deselects.
                    item.isSelected = !item.isSelected;
                }
                // Redraws the grid so the old and new flags show.
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Uploads the cropped bytes in params[0] as the avatar of the user id stored in preferences.
     */
    class UploadAsyn extends AsyncTask<byte[], Void, UserResponse> {
        private ProgressDialog pd = null;

        @Override
        protected UserResponse doInBackground(byte[]... params) {
            SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(PhotoGirdActivity.this);
            mSmkConfig.loadConfig();
            if (mSmkConfig.isLoadConfig()) {
                // A missing "UserId" yields -1, which is sent as the string "-1".
                int userId = mSmkConfig.getInt("UserId", -1);
                Photo photo = new Photo();
                photo.setUserId(String.valueOf(userId));
                photo.setImg(params[0]);
                return UploadPhotoRequest.UploadAvatar(photo);
            }
            // Returned when the preferences failed to load; onPostExecute then does nothing and
            // the screen stays.
            return null;
        }

        @Override
        protected void onPostExecute(
                UserResponse result) {
            super.onPostExecute(result);
            DialogUtil.dismiss(pd);
            if (result != null) {
                Obj obj = result.getObj();
                // A null obj skips the toast and the preference update, but the screen still opens
                // SetInfoActivity and closes.
                if (obj != null) {

                    Toast.makeText(PhotoGirdActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(PhotoGirdActivity.this);
                    mSmkConfig.loadConfig();
                    if (mSmkConfig.isLoadConfig()) {
                        mSmkConfig.setString("Avatar", obj.getU_Avatar());
                        mBitmapManager.clearBitmap(PhotoGirdActivity.this, obj.getU_Avatar());
                    }
                }

                Intent intent = new Intent(PhotoGirdActivity.this, SetInfoActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkNetwork()) {
                Toast.makeText(PhotoGirdActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
                // After cancel(true) here onPostExecute is not called, so pd stays null and no
                // dialog appears.
                cancel(true);
            } else {
                pd = DialogUtil.showDialog(PhotoGirdActivity.this, "温馨提示", "正在上传...");
            }
        }
    }

}

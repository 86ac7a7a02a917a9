/*
 * Composes a school homework post with a title, text, up to nine pictures and a set of recipients,
 * then sends it in the background. Picked pictures live in Bimp's static lists: Bimp.drr holds
 * file paths, Bimp.bmp holds thumbnails decoded by GridAdapter.loading, and Bimp.max counts how
 * many paths are already decoded, so paths added by other screens appear on the next update.
 * Recipients are organizations in soList and users in ssList, shown as chips in a FlowLayout whose
 * Button tags double as lookup keys, plus special "all" and "all teacher" chips tracked by two
 * flags. sendAction validates the input and fills newAlbumEntity, and then SendNewHomeworkTask
 * posts it and closes the screen. Clear empties the shared Bimp state on back, after a successful
 * send and in onDestroy.
 */
package com.welneria.activities.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.contact.AddMyGroupAdapter;
import com.welneria.activities.contact.CheckStudentAdapter;
import com.welneria.activities.friends.Bimp;
import com.welneria.activities.friends.PhotoActivity;
import com.welneria.activities.friends.TestPicActivity;
import com.welneria.activities.msg.FlowLayout;
import com.welneria.activities.msg.beans.SendPostObj;
import com.welneria.api.school.SchoolNewHomeworkRequest;
import com.welneria.api.school.SchoolXXXEntity;
import com.welneria.api.school.SchoolXXXResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.bean.SelectedObjEntity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.bean.SelectedUser;
import com.welneria.data.JSONUtil;
import com.welneria.utils.EjtToast;
import com.welneria.utils.NetUtil;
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
import java.util.Iterator;
import java.util.List;

public class SchoolNewHomeworkActivity extends EJTActivity {
    /**
     * Grid of picture thumbnails followed by one add tile; its handler refers back to this field
     * to refresh the grid.
     */
    private GridAdapter adapter;
    private String TagKey = "SchoolNewHomeworkActivity";
    private EditText et_news_content;
    private EjtGridView noScrollgridview;
    /**
     * Request codes for startActivityForResult; onActivityResult handles only REQUEST_CODE_ADD and
     * TAKE_PICTURE.
     */
    public static final int REQUEST_CODE_SEL = 1;
    public static final int REQUEST_CODE_VOTE = 2;
    public static final int REQUEST_CODE_ADD = 3;
    /**
     * Key under which the group picker returns a SelectedObjEntity to onActivityResult.
     */
    public static final String REQUEST_SEL_EXTRA = "SEL_EXTRA";
    public static final String REQUEST_VOTE_EXTRA = "VOTE_EXTRA";
    public static final String REQUEST_ADD_EXTRA = "REQUEST_ADD_EXTRA";
    public static final String ENTRY_EXTRA = "ENTRY_EXTRA";
    public static final String ENTRY_EXTRA_DATA = "ENTRY_EXTRA_DATA";

    /**
     * Sent to AddMessageGroupActivity with the key repeated as its value.
     */
    public static final String NEW_POST_EXTRA = "EXTRA_NEW_POST";
    public static final String NEW_POST_EXTRA_VALUE = "EXTRA_NEW_POST";

    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Set when the matching special chip is toggled on; sendAction counts a special chip as a
     * recipient only when its flag is true and the chip is still in the flow layout.
     */
    private boolean isEnbaleAllTeacher = false;
    private boolean isEnbaleAll = false;
    /**
     * Picked organizations; each chip shows getO_Name, and that same name is the key used to find
     * and remove the entry.
     */
    private List<SelectedOrgin> soList = new ArrayList<SelectedOrgin>(); // 机构
    /**
     * Picked users, shown and removed by getU_CName.
     */
    private List<SelectedUser> ssList = new ArrayList<SelectedUser>();
    private ImageView btnSend;

    private FragmentCallBack mFragmentCallBack;
    /**
     * Buttons created when a special chip was last switched on; the switch-off branch of
     * handleSendObj restyles them, so it relies on an earlier switch-on having set them.
     */
    private View mAllBtn;
    private View mAllTeacherBtn;

    private EditText et_news_title;
    /**
     * One payload object reused for every send: sendAction writes into it and the task reads the
     * field directly.
     */
    private SchoolXXXEntity newAlbumEntity = new SchoolXXXEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_homework_layout);
        mInflater = LayoutInflater.from(this);
        // Runs after setContentView because every findViewById in Init needs the inflated layout.
        Init();
    }

    public void Init() {
        try {
            // Used after a successful send to tell the main screen that a new post exists.
            mFragmentCallBack = MainActivity.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        et_news_title = (EditText) findViewById(R.id.et_news_title);
        et_news_title.clearFocus();
        et_news_content = (EditText) findViewById(R.id.et_news_content);
        et_news_content.clearFocus();
        mFlowLayout = (FlowLayout) findViewById(R.id.msg_post_obj);

        noScrollgridview = (EjtGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Starts decoding any paths already in Bimp.drr; it comes after the assignment above
        // because the adapter's handler refreshes through the adapter field.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Hides the keyboard before the picker popup or the photo viewer opens over the
                // text fields.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        noScrollgridview.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // getCount is Bimp.bmp.size() + 1, so the last position is the add tile; with 2
                // thumbnails, positions 0 and 1 open PhotoActivity and position 2 opens the popup.
                if (arg2 == Bimp.bmp.size()) {
                    new PopupWindows(SchoolNewHomeworkActivity.this,
                            noScrollgridview);
                } else {
                    Intent intent = new Intent(SchoolNewHomeworkActivity.this,
                            PhotoActivity.class);
                    // The viewer receives the tapped thumbnail's index under "ID".
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });

        btnSend = (ImageView) findViewById(R.id.activity_selectimg_send);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new task is created for each tap because an AsyncTask instance can execute
                // only once; it starts only when sendAction has filled the entity.
                if (sendAction()) {
                    new SendNewHomeworkTask().execute(newAlbumEntity);
                }
            }
        });

        ImageView btnBack = (ImageView)findViewById(R.id.direct_login_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the static picture lists before leaving, so the next compose screen does
                // not start with these pictures.
                Clear();
                finish();
            }
        });

        // Builds the first chip row from the user's role and the still-empty recipient lists.
        refreshSendObj();
    }

    /**
     * Returns true only when at least one recipient and non-blank content exist, and as a side
     * effect fills newAlbumEntity with user, text, title, date, compressed pictures and recipient
     * JSON.
     */
    private boolean sendAction() {
        boolean isSending = false;
        // SELECT OBJ FROM LIST
        if (soList.size() == 0 && ssList.size() == 0 &&
                !(isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher))) &&
                !(isEnbaleAll && isContainViewByTag(getString(R.string.all)))) {
            EjtToast.show(this, "请选择发送对象", Toast.LENGTH_SHORT);
            isSending = false;
        } else
            isSending = true;
        if (isSending) {
            String sendMsgContent = et_news_content.getText().toString();
            String sendMsgTitle = et_news_title.getText().toString();
            // Content is required, while the title is optional.
            if (sendMsgContent.trim().equals("")) {
                et_news_content.requestFocus();
                Toast.makeText(SchoolNewHomeworkActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
                isSending = false;
            } else {
                SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(SchoolNewHomeworkActivity.this);
                mSmkConfig.loadConfig();
                if (mSmkConfig.isLoadConfig()) {
                    // User id from preferences, -1 when the key is missing.
                    newAlbumEntity.setUser_id(mSmkConfig.getInt("UserId", -1));
                    newAlbumEntity.setSend_content(sendMsgContent);
                    // A blank title is replaced by a fixed default title; otherwise the trimmed
                    // title is sent.
                    newAlbumEntity.setSend_title(sendMsgTitle.trim().equals("") ? "校园作业" : sendMsgTitle.trim());
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Local time formatted like 2000-01-31 14:05:09.
                    newAlbumEntity.setSend_date(sdf.format(date));

                    // Paths in the same order as the grid thumbnails.
                    List<String> pathList = Bimp.drr;
                    // 压缩图片数据
                    if (pathList != null && pathList.size() > 0) {
                        List<byte[]> byteList = new ArrayList<byte[]>();
                        for (String pathStr : pathList) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            try {
                                // Each picture is decoded again at the larger size from its path
                                // instead of reusing the grid thumbnail, written as JPEG at
                                // quality 100, and recycled once its bytes are copied out.
                                Bitmap imgMap = Bimp.getCompressedBigBmp(SchoolNewHomeworkActivity.this, pathStr);
                                imgMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                byteList.add(baos.toByteArray());
                                imgMap.recycle();
                                baos.flush();
                                baos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(SchoolNewHomeworkActivity.this, "读取图片失败", Toast.LENGTH_SHORT).show();
                                return false;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        newAlbumEntity.setSend_imgs(byteList);
                    }

                    // Recipients are turned into one JSON string now; when both special chips are
                    // active, the "all" key is set after "allteacher".
                    SendPostObj sendObj = new SendPostObj();
                    sendObj.setSOrgin(soList);
                    sendObj.setSUser(ssList);
                    if (isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher)))
                        sendObj.setSpecialOrginKey("allteacher");
                    if (isEnbaleAll && isContainViewByTag(getString(R.string.all)))
                        sendObj.setSpecialOrginKey("all");
                    String jsonStr = JSONUtil.getJSonString(sendObj);
                    newAlbumEntity.setSendObjJsonStr(jsonStr);
                }
            }
        }
        return isSending;
    }

    @Override
    protected void onDestroy() {
        // Besides the picture state, the static selection tables of the two contact adapters are
        // cleared, so the next group picker starts with nothing ticked.
        super.onDestroy();
        Clear();
        AddMyGroupAdapter.hashtable.clear();
        CheckStudentAdapter.hashtable.clear();
    }

    /**
     * Rebuilds the row from scratch: the optional "all" chip, then organizations, then users, then
     * the add button. For example, role 3 with soList [A] and ssList [B] gives all, A, B, add.
     */
    private void refreshSendObj() {
        mFlowLayout.removeAllViews();
        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
        mSmkConfig.loadConfig();
        // Stays 0 when the config fails to load, which falls to the default case and shows the
        // "all" chip.
        int roleID = 0;
        if (mSmkConfig.isLoadConfig()) {
            roleID = mSmkConfig.getInt("RoleId", 0);
        }

        switch (roleID) {
           // Roles 5 and 6 get no "all" chip.
           case 5:
               break;
           case 6:
               break;
           default:
               addSendObj(getString(R.string.all));
               break;
        }

        for (SelectedOrgin slOrg : soList) {
            addSendObj(slOrg.getO_Name());
        }
        for (SelectedUser slUser : ssList) {
            addSendObj(slUser.getU_CName());
        }

        // The add button always comes last, and handleSendObj checks whether it is present to tell
        // whether an exclusive mode is on.
        getAddObjView();

    }

    /**
     * The Button carries the tag "add", which onPostObjClick uses to open the group picker instead
     * of treating it as a chip.
     */
    private void getAddObjView() {
        View view = mInflater.inflate(R.layout.new_album_item_add, null);
        Button btn = (Button) view.findViewById(R.id.post_obj_add);
        btn.setOnClickListener(onPostObjClick);
        btn.setTag("add");
        mFlowLayout.addView(view);
    }

    private View addSendObj(String text) {
        return addSendObj(text, true);

    }

    /**
     * Special chips use their own layout and the others use a second one; the tag is the display
     * text, so two chips with the same text can't be told apart and lookups hit the first one.
     * Returns the Button, not its wrapper.
     */
    private View addSendObj(String text, boolean isNeedClickEvent) {
        View view = null;
        if (text.equals(getString(R.string.all)) ||
                text.equals(getString(R.string.all_teacher)))
            view = mInflater.inflate(R.layout.new_album_item, null);
        else
            view = mInflater.inflate(R.layout.new_album_selected_uo_item, null);
        Button btn = (Button) view.findViewById(R.id.post_obj);
        // With false the chip can't be tapped; the one-argument overload always passes true.
        if (isNeedClickEvent)
            btn.setOnClickListener(onPostObjClick);
        btn.setText(text);
        btn.setTag(text);
        mFlowLayout.addView(view);

        return btn;
    }

    /**
     * 判断当前流布局中子控次Button的文本
     *
     * @param text
     * @return
     */
    private boolean isContainViewByTag(String text) {
        // Expects every child of the flow layout to be a LinearLayout whose first child has a
        // String tag, which holds for the add and chip layouts inflated in this class.
        int childCount = mFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
            View view = ll.getChildAt(0);
            String string = ((String) view.getTag()).toString();
            if (string.equals(text)) {
                return true;
            }
        }

        return false;

    }

    /**
     * 删除流布局当前tag值的内容
     *
     * @param text
     */
    private void removeViewByText(String text) {
        // Removes only the first wrapper whose button tag matches, then the matching list entry;
        // the loop breaks at once because childCount is stale after a removal.
        int childCount = mFlowLayout.getChildCount();
        View selView;
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
            View view = ll.getChildAt(0);
            String string = ((String) view.getTag()).toString();
            if (string.equals(text)) {
                selView = ll;
                mFlowLayout.removeView(selView);
                removeFromListByText(string);
                mFlowLayout.invalidate();
                break;
            }
        }
    }

    private void removeFromListByText(String text) {

        // Users are searched first, and organizations only when no user matched; if a user and an
        // organization share a name, only the user is removed.
        boolean isContail = false;
        for (SelectedUser user : ssList) {
            if (user.getU_CName().equals(text)) {
                ssList.remove(user);
                isContail = true;
                // Breaking right after remove is needed because continuing the for-each over a
                // modified list can throw ConcurrentModificationException.
                break;
            }
        }

        if (!isContail) {
            for (SelectedOrgin orgin : soList) {
                if (orgin.getO_Name().equals(text)) {
                    soList.remove(orgin);
                    break;
                }
            }
        }
    }

    /**
     * Shared by every chip and the add button; the button's tag decides which action runs.
     */
    private OnClickListener onPostObjClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String str = (String) v.getTag();
            if (!str.equals("add")) {
                handleSendObj(str);
            } else {
                selSendObj();
            }
        }

        // Special chips toggle an exclusive mode, and any other chip is a removable recipient.
        private void handleSendObj(String str) {
            if (str.equals(getString(R.string.all))) {
                // From the starting row [all, add], a tap finds "add", so the row becomes only a
                // highlighted "all" and the flag turns on. A second tap finds neither "add" nor
                // "all teacher", so the flag turns off, the chip is restyled and "add" is
                // appended, giving [all, add]. Picks cleared on entering this mode are not
                // restored on leaving it.
                if (isContainViewByTag("add") ||
                        isContainViewByTag(getString(R.string.all_teacher))) {
                    mFlowLayout.removeAllViews();
                    ssList.clear();
                    soList.clear();
                    mAllBtn = addSendObj(getString(R.string.all));
                    mAllBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_newalbum_sendobj_item_pressed));
                    isEnbaleAll = true;
                } else {
                    isEnbaleAll = false;
                    mAllBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_newalbum_sendobj_item_normal));
                    getAddObjView();
                }
            } else if (str.equals(getString(R.string.all_teacher))) {

                // When "add" is present, the row is replaced by a plain "all" chip and a
                // highlighted "all teacher" chip and both lists are cleared; otherwise the mode is
                // switched off and "add" is appended, leaving both special chips in place.
                if (isContainViewByTag("add")) {
                    mFlowLayout.removeAllViews();
                    ssList.clear();
                    soList.clear();
                    addSendObj(getString(R.string.all));
                    mAllTeacherBtn = addSendObj(getString(R.string.all_teacher));
                    mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_newalbum_sendobj_item_pressed));
                    isEnbaleAllTeacher = true;
                } else {
                    isEnbaleAllTeacher = false;
                    mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_newalbum_sendobj_item_normal));
                    getAddObjView();
                }
            } else {
                removeViewByText(str);
            }

        }

        // Opens the group picker; its result is merged into the lists in onActivityResult.
        private void selSendObj() {
            Intent qunZuIntent = new Intent();
            qunZuIntent.setClass(SchoolNewHomeworkActivity.this,
                    AddMessageGroupActivity.class);
            qunZuIntent.putExtra(NEW_POST_EXTRA, NEW_POST_EXTRA_VALUE);
            startActivityForResult(qunZuIntent, REQUEST_CODE_ADD);
        }

    };

    public String getString(String s) {
        String path = null;

        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i++) {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * Backed by Bimp.bmp rather than its own data; getItem and getItemId return placeholders, so
     * clicks rely on the position alone.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Only starts the background loader and returns at once.
         */
        public void update() {
            loading();
        }

        public int getCount() {
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Uses a ViewHolder so recycled views skip findViewById; the tile at index Bimp.bmp.size()
         * is the add tile.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Visibility is reset first because a recycled view may have been hidden as the
                // add tile.
                holder.image.setVisibility(View.VISIBLE);
                if (position == Bimp.bmp.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.icon_addpic_unfocused));
                    // With 9 thumbnails, getCount is 10 and position 9 is the add tile, which is
                    // hidden so the grid offers no tenth picture.
                    if (position == 9) {
                        holder.image.setVisibility(View.GONE);
                    }
                } else {
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created together with the adapter in onCreate, so it belongs to the main thread;
         * handleMessage therefore can refresh the grid, and 1 is the only code sent to it.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Decodes, on a worker thread, the thumbnails for paths in Bimp.drr that have no bitmap
         * yet, starting at index Bimp.max.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // Locks on Bimp.class so loaders started by repeated update calls don't decode
                    // the same index twice or advance Bimp.max together.
                    synchronized (Bimp.class) {
                    // With 3 paths and max 1: index 1 is decoded and max becomes 2, index 2 is
                    // decoded and max becomes 3, then max equals the size, so a final refresh is
                    // sent and the loop ends. If max is already above the size, the body never
                    // runs and nothing is refreshed.
                    while (Bimp.max <= Bimp.drr.size()) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            // The equal case still posts a refresh, so the grid redraws even when
                            // nothing new was decoded.
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                Bitmap bm = Bimp.getCompressedSmallBmp(SchoolNewHomeworkActivity.this, path);
                                Bimp.bmp.add(bm);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On failure the path at max is removed without advancing max, so
                                // the next path slides into that index and is tried next, keeping
                                // Bimp.drr and Bimp.bmp aligned.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }

    /**
     * Constructing it shows the popup right away at the bottom of parent, with camera, gallery and
     * cancel buttons.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable together with focusable and outside-touchable lets outside
            // taps and the back key dismiss the popup on older Android versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button btnCamera = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            btnCamera.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            Button btnPhoto = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            btnPhoto.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The gallery needs mounted external storage; if it is missing the popup stays
                    // open after the warning.
                    if (!Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(SchoolNewHomeworkActivity.this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
                        Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
                    } else {
                        Intent intent = new Intent(
                                SchoolNewHomeworkActivity.this, TestPicActivity.class);
                        startActivity(intent);
                        dismiss();
                    }
                }
            });
            Button btnCancel = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }

    /**
     * Request code for the camera; path holds the file the camera writes into, read back in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private String path = "";

    /**
     * Prepares an empty file in the app's picture directory and passes its Uri as EXTRA_OUTPUT, so
     * the camera saves the full picture there instead of returning only a thumbnail.
     */
    public void photo() {

        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
            Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
            return;
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String saveDic = Environment.getExternalStorageDirectory() + "/Ejt/PublishedPhotos/";

        File file = new File(saveDic);
        // 如果目录没有创建，则去创建
        if (!file.exists()) {
            file.mkdirs();
        }

        // Named by the current millisecond, so one capture per millisecond gets a distinct name.
        File file1 = new File(saveDic, String.valueOf(System.currentTimeMillis())
                + ".jpg");
        // A leftover file with the same name is replaced by a new empty one.
        if (file1.exists()) {
            file1.delete();
        }
        try {
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // If the file can't be created, the camera is not launched and path keeps its previous
            // value.
            Toast.makeText(SchoolNewHomeworkActivity.this, "保存图片失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored before launching, since the camera result carries no path back.
        path = file1.getPath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));

        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onRestart() {
        // Coming back from the camera, gallery or photo viewer restarts this activity, and update
        // picks up paths added to Bimp.drr since the last load.
        adapter.update();
        super.onRestart();
    }

    /**
     * Resets max to 0 so loading starts again from the first path, then calls onRestart to run
     * update; with an empty Bimp.drr, max equals the size at once, so one refresh leaves only the
     * add tile.
     */
    private void Clear() {

        Bimp.drr.clear();

        // Bitmaps are recycled before the list is cleared so their pixel memory is released now
        // rather than at garbage collection.
        for(Bitmap bt : Bimp.bmp) {
            if(bt != null) {
                bt.recycle();
            }
        }
        Bimp.bmp.clear();
        Bimp.max = 0;

        onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case TAKE_PICTURE:
            // A canceled capture or a 10th picture is not added.
            if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                Bimp.drr.add(path);
            }
            break;
        case REQUEST_CODE_ADD:
            if (data != null) {
                SelectedObjEntity selObj = (SelectedObjEntity) data.getSerializableExtra(REQUEST_ADD_EXTRA);
                if (selObj != null) {
                    // An empty list takes every incoming entry; otherwise each incoming entry is
                    // compared by name only with the entries present before the merge (soLen is
                    // taken first). For example, [A] plus incoming [A, B, B] gives [A, B, B].
                    if (soList.size() == 0)
                        soList.addAll(selObj.getSOrgin());
                    else {
                        int soLen = soList.size();
                        for (SelectedOrgin o : selObj.getSOrgin()) {
                            boolean isAddContail = true;
                            for (int i = 0; i < soLen; i++) {
                                SelectedOrgin org = soList.get(i);
                                if (org.getO_Name().equals(o.getO_Name())) {
                                    isAddContail = false;
                                    break;
                                }
                            }
                            if (isAddContail)
                                soList.add(o);
                        }
                    }
                    // Users merge the same way, compared by getU_CName.
                    if (ssList.size() == 0)
                        ssList.addAll(selObj.getSUser());
                    else {
                        int ssLen = ssList.size();
                        for (SelectedUser u : selObj.getSUser()) {
                            boolean isAddContail = true;
                            for (int i = 0; i < ssLen; i++) {
                                SelectedUser user = ssList.get(i);
                                if (user.getU_CName().equals(u.getU_CName())) {
                                    isAddContail = false;
                                    break;
                                }
                            }
                            if (isAddContail)
                                ssList.add(u);
                        }
                    }
                    // Rebuilds the chip row so the merged lists appear.
                    refreshSendObj();
                }
            }
            break;
        }
    }

    /**
     * Posts the filled newAlbumEntity off the main thread while a progress dialog is shown.
     */
    private class SendNewHomeworkTask extends
    AsyncTask<SchoolXXXEntity, Void, SchoolXXXResponse> {

        private ProgressDialog progressDialog = null;

        /**
         * With no network the task is cancelled before the dialog is shown, so the screen stays
         * open. Otherwise the dismissal of this dialog in onPostExecute also finishes the activity.
         */
        protected void onPreExecute() {
            if (NetUtil.getNetworkState(SchoolNewHomeworkActivity.this) == NetUtil.NETWORK_NONE) {
                Toast.makeText(SchoolNewHomeworkActivity.this, "当前网络不可用", Toast.LENGTH_SHORT)
                        .show();
                DialogUtil.dismiss(progressDialog);
                cancel(true);
                return;
            }
            // The lists are emptied only after being serialized into the entity, so the entity
            // keeps the recipients while the screen's lists start over.
            soList.clear();
            ssList.clear();

            if (progressDialog == null) {
                progressDialog = DialogUtil.showDialog(
                        SchoolNewHomeworkActivity.this, "温馨提示", "发送中...");
                progressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface unused) {
                        progressDialog = null;
                        finish();
                    }
                });
            }
        }

        @Override
        protected SchoolXXXResponse doInBackground(
                SchoolXXXEntity... params) {
            SchoolXXXResponse result = null;
            try {
                result = SchoolNewHomeworkRequest.postNewSchoolHomework(newAlbumEntity);
            } catch (Exception ex) {
                AppLogger.i(TagKey, "发送校园相册失败：" + ex.getMessage());

            }
            return result;
        }

        @Override
        protected void onPostExecute(SchoolXXXResponse result) {
            try {
                if (result != null) {
                    ApiError err = result.getError();
                    // The handler sees every response before the success check below.
                    RequestErrorHandler.handle(err,
                            SchoolNewHomeworkActivity.this);
                    // Success means error code 0 with sub-code 0 or 1.
                    if (err.getErrCode() == 0
                            && (err.getSubCode() == 0 || err.getSubCode() == 1)) {
                        Toast.makeText(SchoolNewHomeworkActivity.this, "发送成功！",
                                Toast.LENGTH_SHORT).show();

                        // A per-user counter in preferences is lowered by one; when it is absent
                        // it counts from 0, so it becomes -1.
                        String usercountkey = "userid=" + userid + "_Type=4";
                        SmkConfig mSmkConfig = PreferenceConfig
                                .getPreferenceConfig(SchoolNewHomeworkActivity.this);
                        mSmkConfig.loadConfig();
                        if (mSmkConfig.isLoadConfig()) {
                            int formerCount = mSmkConfig.getInt(usercountkey, 0);
                            mSmkConfig.setInt(usercountkey, formerCount - 1);
                        }
                        // Flags a new publication on the main screen, then empties the picture
                        // state.
                        mFragmentCallBack.setFrdFragNewPublish(true);
                        Clear();
                    } else if (err.getErrMsg() != null
                            && err.getSubCode() == 3) {
                        Toast.makeText(SchoolNewHomeworkActivity.this,
                                err.getErrMsg(), Toast.LENGTH_SHORT).show();
                        Log.v(TagKey, err.getErrMsg());
                    }
                } else {
                    // A null result means doInBackground caught an exception.
                    Toast.makeText(SchoolNewHomeworkActivity.this, "处理数据失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(SchoolNewHomeworkActivity.this, "处理数据失败：", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs on every outcome, so through the dismiss listener the screen closes after
                // failures as well, with the recipient lists already cleared in onPreExecute.
                DialogUtil.dismiss(progressDialog);
            }
        }

    }
}

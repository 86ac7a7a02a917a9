/*
 * Screen for composing a message with a title, content, up to nine images and a set of recipients,
 * then posting it in the background. Recipients appear as buttons in a FlowLayout, backed by
 * soList and ssList and by two flags for the "all" and "all teacher" buttons. Images live in the
 * static Bimp lists: paths in drr, thumbnails in bmp, and max counts how many paths already have a
 * thumbnail. GridAdapter.loading fills bmp on a worker thread and Clear resets all three. The send
 * button checks the input, builds the entity with JPEG bytes and a JSON recipient object, and runs
 * SendNewHealthcareTask, which always finishes the activity when it completes.
 */
package com.welneria.activities.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.welneria.api.school.SchoolNewHealcareRequest;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class SchoolNewHealthcareActivity extends EJTActivity {

	/**
	 * Used as the log tag when the background post throws.
	 */
	private String TagKey = "SchoolNewHealthcareActivity";
	
	public static final String REQUEST_SEL_EXTRA="SEL_EXTRA";
	public static final String REQUEST_VOTE_EXTRA="VOTE_EXTRA";
	/**
	 * Key under which the group picker returns a SelectedObjEntity to onActivityResult.
	 */
	public static final String REQUEST_ADD_EXTRA="REQUEST_ADD_EXTRA";
	/**
	 * Sent to AddMessageGroupActivity with NEW_POST_EXTRA_VALUE, which holds the same text.
	 */
	public static final String NEW_POST_EXTRA= "EXTRA_NEW_POST";
	public static final String NEW_POST_EXTRA_VALUE="EXTRA_NEW_POST";
	
	public static final String ENTRY_EXTRA="ENTRY_EXTRA";
	public static final String ENTRY_EXTRA_DATA="ENTRY_EXTRA_DATA";
	
	/**
	 * Of these three codes, only REQUEST_CODE_ADD has a case in onActivityResult.
	 */
	public static final int REQUEST_CODE_SEL=1;
	public static final int REQUEST_CODE_VOTE=2;
	public static final int REQUEST_CODE_ADD=3;
	
	private ImageView btnSend;
	private EditText et_news_title;
	private EditText et_news_content;
	
	
	private GridAdapter adapter;
	private EjtGridView noScrollgridview;
	
	private LayoutInflater mInflater;
	private FragmentCallBack mFragmentCallBack;
	
	/**
	 * Both flags are set when a special button is toggled on; sending also checks that the button
	 * is still in the FlowLayout, so a stale flag has no effect.
	 */
	private boolean isEnbaleAllTeacher=false;
	private boolean isEnbaleAll=false;
	private FlowLayout mFlowLayout;
	private View mAllBtn;
	private View mAllTeacherBtn;
	/**
	 * Buttons are shown and removed by name, so an entry's name is how the row finds it again.
	 */
	private List<SelectedOrgin> soList=new ArrayList<SelectedOrgin>();
	private List<SelectedUser> ssList=new ArrayList<SelectedUser>();
	
	/**
	 * Shared by the add button and every recipient button; the view tag tells them apart.
	 */
	private OnClickListener onPostObjClick=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The tag is either the button text set in addSendObj or "add" set in getAddObjView.
			String text=(String)v.getTag();
			if(!text.equals("add"))
				handleSendObj(text);
			else
				selSendObj();
			
		}
		
		private void handleSendObj(String text){
			
			// Pressing "all" while the add button or "all teacher" is showing clears every
			// individual choice and leaves one pressed "all" button. Pressing it when it is
			// already alone unpresses it and brings back the add button.
			if(text.equals(getString(R.string.all))){
				if(isContainViewByTag("add") || isContainViewByTag(getString(R.string.all_teacher))){
					mFlowLayout.removeAllViews();
					ssList.clear();
					soList.clear();
					mAllBtn=addSendObj(getString(R.string.all));
					mAllBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_newalbum_sendobj_item_pressed));
					isEnbaleAll=true;
				}else{
					isEnbaleAll=false;
					mAllBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_newalbum_sendobj_item_normal));
					getAddObjView();
				}
			}else{
				// Pressing "all teacher" while the add button is showing rebuilds the row as an
				// unpressed "all" plus a pressed "all teacher". Pressing it again unpresses it and
				// brings back the add button.
				if(text.equals(getString(R.string.all_teacher))){
					if(isContainViewByTag("add")){
						mFlowLayout.removeAllViews();
						ssList.clear();
						soList.clear();
						addSendObj(getString(R.string.all));
						mAllTeacherBtn=addSendObj(getString(R.string.all_teacher));
						mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_newalbum_sendobj_item_pressed));
						isEnbaleAllTeacher=true;
					}else{
						isEnbaleAllTeacher=false;
						mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_newalbum_sendobj_item_normal));
						getAddObjView();
					}
				}else{
					// Any other button is an individual group or user, and pressing it drops it
					// from the row and from its list.
					removeViewByText(text);
				}
			}
		}
		
		// The picker's answer comes back to onActivityResult under REQUEST_CODE_ADD.
		private void selSendObj(){
			Intent qunZuIntent=new Intent();
			qunZuIntent.setClass(SchoolNewHealthcareActivity.this, AddMessageGroupActivity.class);
			qunZuIntent.putExtra(NEW_POST_EXTRA, NEW_POST_EXTRA_VALUE);
			SchoolNewHealthcareActivity.this.startActivityForResult(qunZuIntent, REQUEST_CODE_ADD);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_healthcare_layout);
		mInflater=LayoutInflater.from(this);
		Init();
	}
	
	public void Init(){
		
		try{
			// The callback is told after a successful send that something new was published.
			mFragmentCallBack=MainActivity.getInstance();
		}catch(ClassCastException e){
			throw new ClassCastException(toString() + " must implement OnHeadlineSelectedListener");
		}
		
        et_news_title = (EditText) findViewById(R.id.et_news_title);
        et_news_title.clearFocus();
        et_news_content = (EditText) findViewById(R.id.et_news_content);
        et_news_content.clearFocus();
        
        mFlowLayout=(FlowLayout)findViewById(R.id.msg_post_obj);
		
    	noScrollgridview = (EjtGridView) findViewById(R.id.noScrollgridview);
    	noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	adapter = new GridAdapter(this);
    	// Starts thumbnail loading for any paths already in Bimp.drr.
    	adapter.update();
    	noScrollgridview.setAdapter(adapter);
    	noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noScrollgridview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		         
				// The cell after the last thumbnail is the add tile. With 3 thumbnails, positions
				// 0 to 2 open PhotoActivity with that index and position 3 opens the
				// camera/gallery popup.
				if(arg2==Bimp.bmp.size()){
					new PopupWindows(SchoolNewHealthcareActivity.this, noScrollgridview);
				}else{
					Intent intent = new Intent(SchoolNewHealthcareActivity.this,PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
        

        btnSend=(ImageView)findViewById(R.id.activity_selectimg_send);
        btnSend.setOnClickListener(new OnClickListener() {
							
			@Override
			public void onClick(View v) {
				// Sending needs at least one picked group or user, or a special button that is
				// both switched on and still shown.
				if(soList.size()==0 && ssList.size()==0 && !(isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher))) && !(isEnbaleAll && isContainViewByTag(getString(R.string.all)))){
					EjtToast.show(SchoolNewHealthcareActivity.this, "请选择发送对象", Toast.LENGTH_SHORT);
					return;
				}
				
				String content=et_news_content.getText().toString();
				String title=et_news_title.getText().toString();
				// Content is required; a blank title is allowed.
				if (content.trim().equals("")) {
					et_news_content.requestFocus();
					Toast.makeText(SchoolNewHealthcareActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				} else {
					
					SmkConfig mSmkConfig=PreferenceConfig.getPreferenceConfig(SchoolNewHealthcareActivity.this);
					mSmkConfig.loadConfig();
					// If the config cannot be loaded, nothing is sent and no message is shown.
					if(mSmkConfig.isLoadConfig()){
						SchoolXXXEntity newAlbumEntity=new SchoolXXXEntity();
						newAlbumEntity.setUser_id(mSmkConfig.getInt("UserId", -1));
						newAlbumEntity.setSend_content(content);
						// A blank title is replaced by a fixed default title.
						newAlbumEntity.setSend_title(title.trim().equals("") ? "防疫保健" : title.trim());
						Date now=new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				        newAlbumEntity.setSend_date(sdf.format(now));
				        
				        // Each image is recompressed as JPEG at quality 100. If one path fails
				        // with IOException nothing is sent; with OutOfMemoryError it is skipped, so
				        // the byte list can be shorter than the path list.
				        List<String> pathes=Bimp.drr;
				        if(pathes !=null && pathes.size()>0){
				        	String pathStr="";
				        	List<byte[]> byteArrList=new ArrayList<byte[]>();
				        	// Full-size images are built from the paths, not taken from the
				        	// thumbnails in Bimp.bmp.
				        	for(int i=0;i<pathes.size();i++){
				        		pathStr=pathes.get(i);
				        		ByteArrayOutputStream baos=new ByteArrayOutputStream();
				        		try {
				        			Bitmap imgMap=Bimp.getCompressedBigBmp(SchoolNewHealthcareActivity.this,pathStr);
				        			imgMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				        			byte[] bytes=baos.toByteArray();
				        			byteArrList.add(bytes);
				        			imgMap.recycle();
				        			baos.flush(); 
				        			baos.close();
				        		} catch (IOException e1) {
				        			e1.printStackTrace();
				        			Toast.makeText(SchoolNewHealthcareActivity.this, "读取图片失败", Toast.LENGTH_SHORT).show();
				        			return;
				        		} catch (OutOfMemoryError ex){
				        			ex.printStackTrace();
				        		}
				        	}
				        	// When there are no paths, no image list is set on the entity.
				        	newAlbumEntity.setSend_imgs(byteArrList);
				        }
				        SendPostObj sendObj=new SendPostObj();
				        sendObj.setSOrgin(soList);
				        sendObj.setSUser(ssList);
				        // If both special buttons qualify, the later assignment wins and the key
				        // becomes "all".
				        if(isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher))){
					        sendObj.setSpecialOrginKey("allteacher");
				        }
				        if(isEnbaleAll && isContainViewByTag(getString(R.string.all))){
					        sendObj.setSpecialOrginKey("all");
				        }
				        // The recipients travel as one JSON string inside the entity, not as
				        // separate fields.
				        String postJsonStr=JSONUtil.getJSonString(sendObj);
				        newAlbumEntity.setSendObjJsonStr(postJsonStr);
				        new SendNewHealthcareTask().execute(newAlbumEntity);
					}
				}
					
			}
		});
        
        // The shared image lists are static, so they are emptied before leaving.
        ImageView btnBack=(ImageView)findViewById(R.id.direct_login_back);
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Clear();
				SchoolNewHealthcareActivity.this.finish();
			}
		});
        // Builds the first button row from the current role and the still-empty lists.
        refreshSendObj();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared image state and the static tables on the two picker adapters, because
		// they outlive this activity.
		Clear();
		AddMyGroupAdapter.hashtable.clear();
		CheckStudentAdapter.hashtable.clear();
	}
	
	/**
	 * Rebuilds the whole button row from soList and ssList, so any pressed background set earlier
	 * is lost.
	 */
	private void refreshSendObj(){
		mFlowLayout.removeAllViews();
		SmkConfig mSmkConfig=PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		int roleId=0;
		if(mSmkConfig.isLoadConfig()){
			roleId=mSmkConfig.getInt("RoleId", 0);
		}
		String text="";
		// Roles 5 and 6 get no "all" button. Every other role gets one, including 0, the value
		// used when the config cannot be loaded.
		switch(roleId){
		case 5:
		case 6:
			break;
		default:
			text=this.getString(R.string.all);
			addSendObj(text);
			break;
		}
		
		for(SelectedOrgin slOrg:soList){
			text="";
			text=slOrg.getO_Name();
			addSendObj(text);
		}
		
		for(SelectedUser slUser:ssList){
			text="";
			text=slUser.getU_CName();
			addSendObj(text);
		}
		// The add button is always appended last.
		getAddObjView();
	}

	private void getAddObjView(){
		// The inflated view has a null parent here, and addView on the FlowLayout attaches it.
		View vw=mInflater.inflate(R.layout.new_album_item_add, null);
		Button btn=(Button)vw.findViewById(R.id.post_obj_add);
		btn.setOnClickListener(onPostObjClick);
		btn.setTag("add");
		mFlowLayout.addView(vw);
	}
	
	
	private View addSendObj(String text){
		return addSendObj(text,true);
	}
	
	/**
	 * "all" and "all teacher" use a different item layout from groups and users. The method
	 * returns the inner Button rather than the inflated container, so callers can restyle it. All
	 * callers here use the one-argument form, so every button gets the click listener.
	 */
	private View addSendObj(String text,boolean isNeedClickEvent){
		View vw=null;
		if(text.equals(getString(R.string.all)) || text.equals(getString(R.string.all_teacher)))
			vw=mInflater.inflate(R.layout.new_album_item, null);
		else
			vw=mInflater.inflate(R.layout.new_album_selected_uo_item, null);
		Button btn=(Button)vw.findViewById(R.id.post_obj);
		if(isNeedClickEvent)
			btn.setOnClickListener(onPostObjClick);
		btn.setText(text);
		btn.setTag(text);
		mFlowLayout.addView(vw);
		return btn;
	}
	
	/**
	 * Assumes every child of the FlowLayout is a LinearLayout whose first child holds a String
	 * tag. Item layouts that break this would throw a ClassCastException here.
	 */
	private boolean isContainViewByTag(String text){
		boolean isFind=false;
		int childCount=mFlowLayout.getChildCount();
		for(int i=0;i<childCount;i++){
			LinearLayout ll=(LinearLayout)mFlowLayout.getChildAt(i);
			View vw=ll.getChildAt(0);
			String tag=((String)vw.getTag()).toString();
			if(tag.equals(text)){
				isFind=true;
				break;
			}
		}
		return isFind;
	}
	
	/**
	 * Only the first button with a matching tag is removed. The break also keeps the loop from
	 * running past the count, which drops once a child is removed.
	 */
	private void removeViewByText(String text){
		int childCount=mFlowLayout.getChildCount();
		for(int i=0;i<childCount;i++){
			LinearLayout ll=(LinearLayout)mFlowLayout.getChildAt(i);
			View vw=ll.getChildAt(0);
			String tag=((String)vw.getTag()).toString();
			if(tag.equals(text)){
				mFlowLayout.removeView(ll);
				removeFromListByText(tag);
				mFlowLayout.invalidate();
				break;
			}
		}
	}
	
	/**
	 * Users are searched before groups, so if a user and a group share a name, only the user is
	 * removed. Breaking right after remove keeps the for-each iterator from being advanced over a
	 * changed list.
	 */
	private void removeFromListByText(String text){
		boolean isContail=false;
		for(SelectedUser slUser :ssList){
			if(slUser.getU_CName().equals(text)){
				ssList.remove(slUser);
				isContail=true;
				break;
			}
		}
		if(!isContail){
			for(SelectedOrgin slOrg:soList){
				if(slOrg.getO_Name().equals(text)){
					soList.remove(slOrg);
					break;
				}
			}
		}
	}
	
	
	


	/**
	 * Posts one entity and turns the result into a message. The activity is closed whatever the
	 * result.
	 */
	private class SendNewHealthcareTask extends AsyncTask<SchoolXXXEntity, Void, SchoolXXXResponse>{

		private ProgressDialog progressDialog=null;
		
		@Override
		protected void onPreExecute() {
			progressDialog=DialogUtil.showDialog(SchoolNewHealthcareActivity.this, "温馨提示", "发送中...");
			// Cancelling here means doInBackground and onPostExecute do not run, so the activity
			// stays open and the selections are kept.
			if(NetUtil.getNetworkState(SchoolNewHealthcareActivity.this)==NetUtil.NETWORK_NONE){
				Toast.makeText(SchoolNewHealthcareActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);
				cancel(true);
				return;
			}
			// The selections are already serialized into the entity's send object string, so
			// clearing them here does not change the request being sent.
			soList.clear();
			ssList.clear();
		}
		
		@Override
		protected SchoolXXXResponse doInBackground(SchoolXXXEntity... params) {
			SchoolXXXResponse response=null;
			try{
				// Any exception, including a network failure, becomes a null result, which
				// onPostExecute reports as a failure.
				response=SchoolNewHealcareRequest.postNewSchoolHealthcare(params[0]);
			}catch(Exception ex){
				response=null;
				String errInfo="发送校园相册失败：" + ex.getMessage();
				AppLogger.i(TagKey, errInfo);
			}
			return response;
		}

		@Override
		protected void onPostExecute(SchoolXXXResponse result) {
			try{
				if(result!=null){
					ApiError err=result.getError();
					RequestErrorHandler.handle(err, SchoolNewHealthcareActivity.this);
					// Codes 0/0 and 0/1 count as success.
					if(err.getErrCode()==0 && (err.getSubCode()==0 || err.getSubCode()==1)){
						Toast.makeText(SchoolNewHealthcareActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
						
						// A per-user counter under a key that includes type 5 is lowered by one.
						// With no stored value it starts from 0 and becomes -1.
						String usercountkey="userid=" + userid + "_Type=5";
						SmkConfig mSmkConfig=PreferenceConfig.getPreferenceConfig(SchoolNewHealthcareActivity.this);
						mSmkConfig.loadConfig();
						if(mSmkConfig.isLoadConfig()){
							int formerCount=mSmkConfig.getInt(usercountkey, 0);
							mSmkConfig.setInt(usercountkey, formerCount - 1);
						}
						
						mFragmentCallBack.setFrdFragNewPublish(true);
						Clear();
					}else if(err.getErrMsg()!=null && err.getSubCode()==3){
						Toast.makeText(SchoolNewHealthcareActivity.this, err.getErrMsg(), Toast.LENGTH_SHORT).show();
						Log.v(TagKey, err.getErrMsg());
						
					}
				}else{
					Toast.makeText(SchoolNewHealthcareActivity.this, "处理数据失败", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Toast.makeText(SchoolNewHealthcareActivity.this, "处理数据失败：", Toast.LENGTH_SHORT).show();
			}finally{
				// Runs on every path, so the dialog is dismissed and the screen closes after
				// success and after failure.
				DialogUtil.dismiss(progressDialog);
				SchoolNewHealthcareActivity.this.finish();
			}
		}
		
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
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

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell for the add tile, so an empty list still shows 1 cell.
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

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled cells reuse the ImageView stored in their tag instead of looking it up
			// again.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is reset on every call because a recycled cell may have been the hidden
			// add tile.
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				// With 9 thumbnails the add tile is hidden, which matches the nine-path limit in
				// onActivityResult.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the main thread along with the adapter, so notifyDataSetChanged runs on that
		 * thread even though loading posts from a worker.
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
		 * Works from Bimp.max, the index of the next path without a thumbnail, until max equals
		 * the path count, then posts one last refresh and stops. With 3 paths and max 1, paths 1
		 * and 2 are loaded, max becomes 3 and the loop ends. If a path fails, it is removed at
		 * index max and max stays the same, so the next path moves into that slot. Locking on
		 * Bimp.class keeps two loads from interleaving.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
					while (Bimp.max <= Bimp.drr.size()) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm=Bimp.getCompressedSmallBmp(SchoolNewHealthcareActivity.this, path);
								Bimp.bmp.add(bm);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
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
	 * Overloads Context.getString(int) by parameter type. The resource lookups in this class use
	 * the int form.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// Reloads thumbnails when the screen comes back from the camera, gallery or photo viewer,
		// so new paths get their cells.
		adapter.update();
		super.onRestart();
	}

	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Path of the file handed to the camera. It is read in onActivityResult once the capture
	 * returns.
	 */
	private String path = "";

	/**
	 * Needs mounted external storage. The full image is written to a file named by the current
	 * millisecond, passed as EXTRA_OUTPUT, so the camera result itself carries no image data.
	 */
	public void photo() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
			Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
		}else{
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String saveDic=Environment.getExternalStorageDirectory() + "/Ejt/PublishedPhotos/";
			File saveDicFile=new File(saveDic);
			if(!saveDicFile.exists())
				saveDicFile.mkdirs();
			File myFile=new File(saveDic, String.valueOf(System.currentTimeMillis()) + ".jpg");  
	
			// An existing file with the same name is deleted, then an empty one is created for the
			// camera to write into.
			if(myFile.exists())
				myFile.delete();
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存图片失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			String fileName = myFile.getPath();  
			path=fileName;
			Uri uri = Uri.fromFile(myFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}
	
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:  
			// A cancelled capture, or one over the 9-image limit, is not added.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
			}
			break;
		
    	// New groups and users are added only if their name is not among the entries present
    	// before this merge. Duplicates inside the incoming list are kept: soList [A] merged with
    	// [A, B, B] becomes [A, B, B].
    	case REQUEST_CODE_ADD:
    		if(data!=null){
    			Serializable serializable=data.getSerializableExtra(REQUEST_ADD_EXTRA);
    			if(serializable!=null){
    				SelectedObjEntity objEntity=(SelectedObjEntity)serializable;
    				
    				if(soList.size()==0){
    					soList.addAll(objEntity.getSOrgin());
    				}else{
    					int formerCount=soList.size();
    					SelectedOrgin checkOrgin=null;
    					
    					for(SelectedOrgin o : objEntity.getSOrgin()){
    						boolean isneedAdd=true;
    						for(int j=0;j<formerCount;j++){
    							checkOrgin=soList.get(j);
    							if(checkOrgin.getO_Name().equals(o.getO_Name())){
    								isneedAdd=false;
    								break;
    							}
    						}
    						if(isneedAdd)
    							soList.add(o);
    					}
    				}
    				if(ssList.size()==0){
    					ssList.addAll(objEntity.getSUser());
    				}else{
    					int formerCount=ssList.size();
    					SelectedUser checkUser=null;
    					for(SelectedUser u : objEntity.getSUser()){
    						boolean isaddNeed=true;
    						for(int j=0;j<formerCount;j++){
    							checkUser=ssList.get(j);
    							if(checkUser.getU_CName().equals(u.getU_CName())){
    								isaddNeed=false;
    								break;
    							}
    						}
    						if(isaddNeed)
    							ssList.add(u);
    					}
    				}
    				refreshSendObj();
    			}
    		}
    		break;
    	}
		
	}
	
	
	/**
	 * Shows itself as soon as it is constructed, filling the screen from the bottom, and closes
	 * after each choice.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			// Focusable plus outside-touchable lets a touch outside the panel close the popup.
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			btnCamera.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Closes the popup right after starting the camera, or right after the storage
					// check fails.
					photo();
					dismiss();
				}
			});
			Button btnPhoto = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			btnPhoto.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The gallery is also blocked when external storage is not mounted.
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Toast.makeText(SchoolNewHealthcareActivity.this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
						Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
					}else{
						Intent intent = new Intent(SchoolNewHealthcareActivity.this, TestPicActivity.class);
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
	 * Recycles every thumbnail, empties both shared lists and sets max back to 0. The onRestart
	 * call then runs adapter.update, which finds max equal to the path count of 0 and posts a
	 * refresh, leaving only the add tile.
	 */
	private void Clear(){
		Bimp.drr.clear();
		for(Bitmap bt:Bimp.bmp)
			bt.recycle();
		Bimp.bmp.clear();
		Bimp.max = 0;
		
		this.onRestart();
	}
}

/*
 * Builds the settings screen as a fragment: initViews wires seven list rows, a logout button, a
 * title bar and a reusable logout-confirm dialog, and sends every click to one onClick dispatcher.
 * onAttach must run first because it sets up the update manager and the host callback that onClick
 * relies on. Confirming logout stops the host's service and push subscriptions. It then either
 * runs UserLogoutTask with the stored user id or opens the login screen directly. The binding row
 * runs IsBoundAsynTask, whose reply picks which card screen to open. UpdateAsynTask compares the
 * server's version title with the local version name and offers a download when they differ.
 */
package com.welneria.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welneria.R;
import com.welneria.activities.PreLoginActivity;
import com.welneria.activities.more.AboutActivity;
import com.welneria.activities.more.BindStudentCardActivity;
import com.welneria.activities.more.BoundCardActivity;
import com.welneria.activities.more.FeedBackActivity;
import com.welneria.activities.more.SetInfoActivity;
import com.welneria.api.user.IsBoundRequest;
import com.welneria.api.user.UpdateVersionRequest;
import com.welneria.api.user.UpdateVersionResponse;
import com.welneria.app.EJTApplication;
import com.welneria.app.FragmentCallBack;
import com.welneria.bean.UnReadResponse;
import com.welneria.service.EjtMainService;
import com.welneria.utils.NetUtil;
import com.welneria.utils.Properties;
import com.welneria.utils.UpdateVersion;
import com.welneria.ybpush.LogoutRequest;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.api.requests.BaseResponse;
import com.pelvirel.components.AlertDialogUtil;
import com.pelvirel.components.CustomAlertDialog;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.app.UpdateManager;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private ViewHolder mViewHolder;
	private View moreLayout;
	/**
	 * Host activity cast in onAttach; onClick uses it to reach the running service during logout.
	 */
	private FragmentCallBack mFragmentCallBack;
	/**
	 * Shared update manager, configured in onAttach with the check URL and app name before the
	 * update row can use it.
	 */
	UpdateManager updator;
	/**
	 * Logout confirmation, built on the first logout-button tap; initViews resets it to null so a
	 * recreated view gets a dialog holding its new content view.
	 */
	private AlertDialog dialog;
	
	/**
	 * Created in onCreateView; UpdateAsynTask reads the local version name from it and starts
	 * downloads through it.
	 */
	private UpdateVersion mUpdateVersion;
	
	// 设置退出登录即清除核心service，然后跳转到登录页面。
	@Override
	public void onClick(View v) {
		// Dialog buttons, back button and logout button are matched by object identity against the
		// holder, and the list rows further down are matched by resource id.
		if(v==mViewHolder.dialog_cancel){
			dialog.dismiss();
		}else if(v==mViewHolder.dialog_yes){
			// The service can be null, and then service logout and push unsubscribe are skipped,
			// but the server logout and navigation below still run.
			EjtMainService mService = mFragmentCallBack.getService(); 
			int userid = -1;
			// The id stays -1 when the preference config fails to load or has no "UserId" entry.
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				userid = mSmkConfig.getInt("UserId",-1);
			}
			if (mService != null) {
				EJTApplication app = (EJTApplication) getActivity().getApplicationContext(); 
				EJTApplication.isFirstInMain = true;
				mService.logout(true);
				mService.stopSelf();
				try{
					// An unsubscribe failure is printed and swallowed so the rest of the logout
					// still happens.
					YbMsgHandler.unSubsribeAll();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			// A stored id of -1 means no user id was found. In that case no server logout runs,
			// and this handler opens the login page directly.
			if(userid!=-1){
				new UserLogoutTask().execute(String.valueOf(userid));
			}else{
				startActivity(new Intent(getActivity(), PreLoginActivity.class));
				getActivity().finish();
			}
		}else if(v==mViewHolder.top_back){
			  getActivity().finish();
		}else if(v==mViewHolder.btn_cancellogin){
			// The dialog is built once per view and then reused. The content view is set with zero spacing
			// so the custom layout fills the dialog.
			if(dialog==null){
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setView(mViewHolder.dialog_contentView,0,0,0,0);
			}
			dialog.show();
		}else if(v.getId()==R.id.rl_item_myinfo){
			startIntent(SetInfoActivity.class);
		}else if(v.getId()==R.id.rl_item_bangding){
			new IsBoundAsynTask().execute();
		}else if(v.getId()==R.id.rl_item_notification){
			// A row tap inverts the toggle. A direct tap on the toggle changes its state itself,
			// and its id matches no branch, so it ends in the empty final else.
			if(mViewHolder.toggle_notifaction.isChecked()){
				mViewHolder.toggle_notifaction.setChecked(false);
			}else{
				mViewHolder.toggle_notifaction.setChecked(true);
			}
		}else if(v.getId()==R.id.rl_item_callback){
			startIntent(FeedBackActivity.class);
		}else if(v.getId()==R.id.rl_item_about){
			startIntent(AboutActivity.class);
		}else if(v.getId()==R.id.rl_item_updateversion){
			// Passes true to checkAppUpdate for this check started from the update row.
			updator.checkAppUpdate(getActivity(), true);
		}else if(v.getId()==R.id.rl_item_clearcache){
			
		}else{
			
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		updator =  UpdateManager.getUpdateManager();
		updator.SetVersionUrl(Properties.VersionCheckURL);
		updator.SetAppName("Ejt");
		try {
			// The host must implement FragmentCallBack; otherwise attaching fails with a rethrown
			// ClassCastException naming the activity.
			mFragmentCallBack = (FragmentCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view.
		moreLayout = inflater.inflate(R.layout.activity_more_layout, container,
				false);
		// Created before initViews so it exists whenever the view does.
		mUpdateVersion = new UpdateVersion(getActivity());
		initViews();
		return moreLayout;
	}

	/**
	 * 每次重启时运行
	 */
	@Override
	public void onResume() {

		super.onResume();
		Log.v("back to MoreFragment", "MoreFragment reSume run");

	}
	/**
	 * 加载布局
	 */
	void initViews() {

		mViewHolder = new ViewHolder();
		int size = mViewHolder.more_item_id.length;
		// The loop index follows more_item_id, so index 2 is the notification row, and the toggle
		// inside it is looked up on that pass.
		for (int i = 0; i < size; i++) {
			mViewHolder.more_item[i] = moreLayout.findViewById(mViewHolder.more_item_id[i]);
			mViewHolder.more_item[i].setOnClickListener(this);
			if(i==2){
				mViewHolder.toggle_notifaction = (ToggleButton) moreLayout.findViewById(R.id.toggle_notifaction);
				mViewHolder.toggle_notifaction.setOnClickListener(this);
			}
		}
		mViewHolder.btn_cancellogin = moreLayout.findViewById(R.id.btn_cancellogin);
		mViewHolder.btn_cancellogin.setOnClickListener(this);
		
		// Inflated with no parent because setView attaches it to the dialog later; its buttons are
		// wired here once per view.
		mViewHolder.dialog_contentView =  getActivity().getLayoutInflater().inflate(R.layout.dialog_cancellogin_layout, null);
		dialog = null;
		mViewHolder.dialog_yes = mViewHolder.dialog_contentView.findViewById(R.id.btn_yes);
		mViewHolder.dialog_cancel = mViewHolder.dialog_contentView.findViewById(R.id.btn_cancel);
		mViewHolder.dialog_yes.setOnClickListener(this);
		mViewHolder.dialog_cancel.setOnClickListener(this);
		
		mViewHolder.top_layout = moreLayout.findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setOnClickListener(this);
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.more_title);
	}

	/**
	 * 封装更多页面的控件
	 */
	class ViewHolder {

		/**
		 * Sized to match the seven ids in more_item_id; initViews fills it in that order.
		 */
		View[] more_item = new View[7];
		int[] more_item_id = { R.id.rl_item_myinfo,R.id.rl_item_bangding,
				R.id.rl_item_notification,R.id.rl_item_callback,R.id.rl_item_about,
				R.id.rl_item_updateversion, R.id.rl_item_clearcache 
				
		};
		View btn_cancellogin;
		ToggleButton toggle_notifaction;

		View dialog_cancel;
		View dialog_yes;
		View dialog_contentView;
		View top_back;
		View top_layout;
		TextView top_title;
	}
	
	/**
	 * Opens the given activity with the fragment's activity as the context, without finishing this
	 * screen.
	 */
	private void startIntent(Class<?> nextActivity){
		Intent intent = new Intent();
		intent.setClass(getActivity(), nextActivity);
		startActivity(intent);
	}
	
	class UserLogoutTask extends AsyncTask<String, Void, BaseResponse>{

		private ProgressDialog progressDialog = null;
		@Override
		protected BaseResponse doInBackground(String... arg0) {
			// The single argument is the user id as a string; the request runs off the main
			// thread.
			return LogoutRequest.userLogout(arg0[0]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtil.showDialog(getActivity(), "温馨提示", "正在退出登录...");
			// The network check runs after the progress dialog is shown, so with no network the
			// dialog opens and closes at once.
			int netWorkState = NetUtil.getNetworkState(getActivity());
			// Without a network a notice shows and the progress dialog closes. The logout
			// request is still executed afterwards.
			if(netWorkState==NetUtil.NETWORK_NONE){
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);
			}
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// The finally block closes the dialog and moves to the login screen whether the reply
			// succeeded, failed, was null or threw.
			try{
				if(result!=null){
					ApiError apierror =  result.getError();
					// handleApiError decides success from the reply's error object, which picks
					// between the two toasts.
					boolean isSecc = RequestErrorHandler.handleApiError(apierror, getActivity());
					if(isSecc){			
						Toast.makeText(getActivity(), "已退出当前账号", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "退出登录异常", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "退出登录异常", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				DialogUtil.dismiss(progressDialog);
				startActivity(new Intent(getActivity(), PreLoginActivity.class));
				getActivity().finish();
			}
		}	
	}
	
	class IsBoundAsynTask extends AsyncTask<Void, Void, UnReadResponse> {
		
		@Override
		protected UnReadResponse doInBackground(Void... params) {
			// A missing id is still sent, as the string "-1".
			int userid = -1;
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
       		mSmkConfig.loadConfig();
       		if(mSmkConfig.isLoadConfig()){
       			userid = mSmkConfig.getInt("UserId",-1);
       		}
			// The request is made with the fragment's activity read from this background thread.
			return IsBoundRequest.CheckIsBindStudentCard(String.valueOf(userid));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected void onPostExecute(UnReadResponse result) {
			super.onPostExecute(result);
			if(result!=null){
				ApiError apierror =  result.getError();
				if(apierror!=null){
					// With error code 0, sub-codes 0 and 1 open the bound-card screen, and
					// sub-codes 2 and 3 ask before opening the bind screen. Code 1, any other code
					// or sub-code, a null error or a null reply does nothing.
					if(apierror.getErrCode()==1){
						
					}else if(apierror.getErrCode()==0&&(apierror.getSubCode()==0||apierror.getSubCode()==1)){
						startIntent(BoundCardActivity.class);
					}else if(apierror.getErrCode()==0&&(apierror.getSubCode()==2||apierror.getSubCode()==3)){
						new AlertDialog.Builder(getActivity()).setMessage("未绑定学生卡，是否绑定")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().startActivity( new Intent(getActivity(), 
										BindStudentCardActivity.class));
							}
						}).show();
					}
				}		
			}
		}
	}	
	
	/**
	 * 从后台服务器获取当前版本信息
	 */
	class UpdateAsynTask extends AsyncTask<Void, Void, UpdateVersionResponse> {
		
		ProgressDialog dialog = null;
		@Override
		protected UpdateVersionResponse doInBackground(Void... params) {
			// Fetches the server's version record; a null reply makes onPostExecute only close the
			// progress dialog.
			return UpdateVersionRequest.AndroidVersion();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.showHoriDialog(getActivity(), "版本更新", "正在进行版本检测...");
		}

		@Override
		protected void onPostExecute(UpdateVersionResponse result) {
			super.onPostExecute(result);
			// The dialog is closed before any early return, so a missing title leaves no dialog
			// open.
			DialogUtil.dismiss(dialog);
			if (result != null) {
				 com.welneria.bean.UpdateVersion version = result.getObj();
				if (version != null) {
					String content = version.getS_Content();
					String virName = version.getS_Title();
					if(virName==null){
						return;
					}
					// This is plain string equality, so any difference offers the download, even
					// an older server version. For example, local "1.2" and server "1.3" show the
					// dialog, and "1.3" against "1.3" shows the up-to-date toast.
					if(mUpdateVersion.getVersionName().equals(virName)){
						Toast.makeText(getActivity(), "当前已经是最新版本", Toast.LENGTH_SHORT).show();
					}else{
						final String downLoadUrl = version.getS_Ext1();
						// String.valueOf turns a null content into the text "null" rather than
						// failing.
						AlertDialogUtil.showCustomDialog(getActivity(), 
								new StringBuilder(String.valueOf(content)).toString(),
								R.color.layout_bg,R.color.top_bg_color, 
								new CustomAlertDialog.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The URL is taken from the reply when the dialog is built;
								// confirming passes it to downLoadApk.
								mUpdateVersion.downLoadApk(downLoadUrl);
							}
							
						});
					}
				}
			}
		}
	}
}

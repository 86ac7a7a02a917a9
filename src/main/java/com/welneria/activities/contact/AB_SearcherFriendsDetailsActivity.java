/*
 * Shows one candidate friend passed in as a serialized AddFriends under "User" and lets the
 * logged-in user add or invite them. onCreate reads the extras, redirects to the information
 * screen when the user id is already in ContactsFragment.listName, then fills the view and queues
 * a handler message that loads the avatar. The add button runs AddNewFriendTask, which first puts
 * a roster entry on the shared XMPP connection and then calls FriendInvite or FriendAdd depending
 * on the "addType" extra. Success returns to MainActivity; failures are reported by toast.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.api.user.AddNewFriendsResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.AddFriends;
import com.welneria.app.fragment.ContactsFragment;
import com.welneria.app.smack.SmackImpl;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import org.jivesoftware.smack.XMPPException;

public class AB_SearcherFriendsDetailsActivity extends EJTActivity  implements
View.OnClickListener{
	private ImageButton schooltecherId;// 同校老师，更多按钮
	private ImageView imv_photo,iv_back,more;// 头像或logo
	private ShoolTeacherAdapter adapter;
	private BitmapManager mBitmapManager;
	private TextView userID,tv_title,c_name;// 用户登陆名
	private RelativeLayout addSearcherDetail;// 添加好友
	private AddFriends user;
	/**
	 * All three are set once in onCreate from the intent and read later by the background task.
	 */
	private String friendID,friendJabberName,addType;//friendID-->添加好友目标用户ID
	private int userid;//登录用户的ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_add_searcher_friends_deatils);
		try{
			AddFriends users = (AddFriends) getIntent().getSerializableExtra("User");
			user = users;
			friendID=String.valueOf(user.getUserID());
			//openfire服务器上的好友地址
			friendJabberName = user.getU_LoginName()+"@"+"203.0.113.10";
			// Callers send "add" or "invite"; AB_TempFriendActivity sends "add".
			addType=getIntent().getStringExtra("addType");
		}catch(Exception e){	
		}
		// An already-listed contact skips this screen: the information screen is opened with only
		// the login name and this activity finishes.
		if(ContactsFragment.listName.contains(user.getUserID())){
			Intent intent = new Intent(this, AB_InformationActivity.class);
			intent.putExtra("friendloginname", ""+user.getU_LoginName());
			this.startActivity(intent);
			this.finish();
		}
		init();
		if(user != null){
			userID.setText(String.valueOf(user.getU_LoginName()));
			c_name.setText(user.getU_CName());
		}
		
	}
	
	private void init(){
        iv_back = (ImageView)findViewById(R.id.top_back);
		iv_back.setVisibility(View.VISIBLE);                   //返回按钮
		iv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.top_title);
		tv_title.setText("详细资料");                          //顶部标题引用
		addSearcherDetail = (RelativeLayout) findViewById(R.id.ad_addSearcherDetailId);//添加好友按钮的引用
		schooltecherId = (ImageButton) findViewById(R.id.ab_shoolteahaoyouId);
		userID = (TextView) findViewById(R.id.userID);        //用户ID
		c_name = (TextView) findViewById(R.id.c_name);
		findViewById(R.id.renzheng_biaoqian);
		findViewById(R.id.renzheng_xinxi);
		imv_photo = (ImageView)findViewById(R.id.imv_photo);
	    more = (ImageView)findViewById(R.id.ab_moreId);
		addSearcherDetail.setOnClickListener(this);
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(),
				R.drawable.avator_large));
		// The message is queued on the main looper, so the avatar load runs after onCreate
		// returns, once init has created mBitmapManager and imv_photo.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_addSearcherDetailId:
			try {
				// The logged-in id is reread from preferences at each tap; if the config is not
				// loaded, userid keeps its earlier value, which starts at 0.
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					userid = mSmkConfig.getInt("UserId", 0);
				}
			} catch (Exception ex) {

			}
			
			// Arguments are the logged-in user id then the target friend id, the order in which
			// FriendInvite and FriendAdd receive them as params[0] and params[1].
			new AddNewFriendTask()
			.execute(String.valueOf(userid),friendID);
			
			break;
		case R.id.ab_shoolteahaoyouId:
			Toast.makeText(this, "开发中,请稍后", Toast.LENGTH_LONG).show();
			return ;
		case R.id.more_id:
			return ;
		// The back arrow reaches this branch.
		default:
			finish();
			break;
		}

	}
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                	// Message 0 is the only one sent, from init.
                	String url = (String) user.getU_Avatar();
                	Log.v("head url:", String.valueOf(url));
                        mBitmapManager.loadBitmap(AB_SearcherFriendsDetailsActivity.this, url, imv_photo);
                        Log.v("head url:", String.valueOf(url));
                        break;
                default:
                        break;
                }
        }
};
private class AddNewFriendTask extends AsyncTask<String, Void, AddNewFriendsResponse> {

	private ProgressDialog progressDialog = null;

	@Override
	protected void onPreExecute() {

		progressDialog = DialogUtil.showDialog(
				AB_SearcherFriendsDetailsActivity.this, "温馨提示", "正在获取数据...");
	}

	@Override
	protected AddNewFriendsResponse  doInBackground(
			String... params) {
          AddNewFriendsResponse addnfr = null;  
		try {
			try{
				// The roster entry is attempted only while the shared connection reports it is
				// connected; any failure here is logged and the server request below still runs.
				if(SmackImpl.mXMPPConnection.isConnected()){
					SmackImpl.mXMPPConnection.getRoster().createEntry(friendJabberName, null, null);
					}
			}catch(XMPPException ex){
				try{
					Log.v("添加好友到openfire","添加好友到openfire服务器失败！");
					ex.printStackTrace();
				}catch(Exception e){
					
				}
			}catch(Exception e){
				try{
					Log.v("添加好友到openfire","添加好友到openfire服务器失败！");
					e.printStackTrace();
				}catch(Exception ex){}
			}
			
			// A null or unrecognised addType ends with addnfr null, which onPostExecute reports as
			// a data-fetch failure.
			if(addType.equals("invite")){
				
				 addnfr = 
						UserRequest.FriendInvite(params[0],params[1]);
				
			}else if(addType.equals("add")){
				
				 addnfr = 
						UserRequest.FriendAdd(params[0],params[1]);
				
			}
			
			return addnfr;
		} catch (Exception e) {
			AppLogger.i("Activity_Announcement", "登录接口出现问题："
					+ e.getMessage());
		
		}
		return addnfr;
	}

	@Override
	protected void onPostExecute(AddNewFriendsResponse result) {
		super.onPostExecute(result);
		try {
			DialogUtil.dismiss(progressDialog);
			if (result != null) {
				ApiError error = result.getError();
				// Any ErrCode below 1 counts as success: a toast matching addType, then
				// MainActivity is started and this screen finishes.
				if (error.ErrCode < 1) {
					if(addType.equals("invite")){
						Toast.makeText(AB_SearcherFriendsDetailsActivity.this,"恭喜您,邀请成功", Toast.LENGTH_SHORT).show();
					}else if(addType.equals("add")){
						Toast.makeText(AB_SearcherFriendsDetailsActivity.this,"恭喜您,添加成功", Toast.LENGTH_SHORT).show();
					}
		
					
					Intent intent = new Intent(AB_SearcherFriendsDetailsActivity.this, MainActivity.class);	
					startActivityForResult(intent, 1);	
					finish();
					
				} else {
					Toast.makeText(AB_SearcherFriendsDetailsActivity.this,
							"添加失败,失败原因:"+error.ErrMsg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AB_SearcherFriendsDetailsActivity.this, "数据获取失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}
}

}

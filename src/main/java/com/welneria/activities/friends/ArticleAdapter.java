/*
 * Binds a list of Article objects to feed rows that show the author's avatar and name, a time, the
 * text, an image grid, and comment, like and delete controls. The constructor reads the signed-in
 * user's profile and role flags once from preferences, and getView uses them to decide which
 * controls appear. Tapping comment stores the article's counts and id in static FriendsFragment
 * fields and tells the main activity through FragmentCallBack before it opens AddCommentActivity.
 * Likes and deletions run as the AsyncTasks ZanOp and DelOp, which call the space API and then
 * update the shown count or report the result in a toast.
 */
package com.welneria.activities.friends;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.api.space.SpaceDelCommentRequest;
import com.welneria.api.space.SpaceDelCommentResponse;
import com.welneria.api.space.SpaceZanRequest;
import com.welneria.api.space.SpaceZanResponse;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.bean.Article;
import com.welneria.app.bean.Attachment;
import com.welneria.app.bean.User;
import com.welneria.app.fragment.FriendsFragment;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.draw.DensityUtils;
import com.pelvirel.utils.net.NetWorkUtil;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<Article> data;
	Context cxt;
	private BitmapManager bmpManager;
	private SmkConfig mSmkConfig;
	private String currUserNickName;
	private String currUserAvatarUrl;
	private String currUserLoginName;
	/**
	 * Both role flags keep Java's default false when the preference config fails to load, and
	 * getView then hides the comment and delete controls.
	 */
	private boolean isCanPublish;
	private boolean isAboveTeacher;
	private FragmentCallBack mFragmentCallBack;

	/**
	 * The delete control shows only when this is false and the user can publish or is teacher
	 * level or above. Callers set it to false for lists where rows may be deleted.
	 */
	public boolean isFriendList = true;
	
	private String friendloginname;
	
	/**
	 * Only the reference is replaced and notifyDataSetChanged is not called, so the list redraws
	 * only when the caller notifies it.
	 */
	public void setData(List<Article> data) {
		this.data = data;
	}

	public ArticleAdapter(Context context, List<Article> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		cxt = context;
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_pic));
		
		mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			this.currUserNickName = this.mSmkConfig.getString("nickName", "");
			this.currUserAvatarUrl = this.mSmkConfig.getString("Avatar", "");
			this.currUserLoginName = this.mSmkConfig.getString("LoginName", "");
			// A missing publish flag counts as allowed, because the default is true.
			this.isCanPublish = this.mSmkConfig.getBoolean(YbMsgHandler.canPublishKey, true);
			// A missing RoleId reads as 0, which falls outside 3..6, so the user is treated as
			// below teacher.
			int roleID = this.mSmkConfig.getInt("RoleId", 0);
			// roles 3..6 are teacher level or above
			this.isAboveTeacher = (roleID >= 3 && roleID <= 6);
		}
		
		try {
			// The callback is the main activity's singleton, not the context passed in. A failed
			// cast is rethrown as a new ClassCastException that carries the context's description.
			this.mFragmentCallBack = (FragmentCallBack) MainActivity.getInstance();
			
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public int getCount() {
		// data must not be null, because the count is read straight from it.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so rows can't be looked up through the adapter.
		// getView reads data by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Guards an empty list. With getCount returning 0, the list would not normally ask for a
		// row.
		if (data.size() < 1) {
			return null;
		}
		// Rows are recycled, so every view below has its text, listener or visibility set on each
		// bind rather than only at inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_feed, null);
		}
		
		// The position is copied into a final local so the click listener can read it later.
		final int curPostion = position;

		final Article article = data.get(position);
		if (null == article) {
			return convertView;
		}

		final User user = article.getUser();
		
		// The config is read again per row for two uses: the fallback avatar and name when an
		// article has no user, and the UserId sent when liking.
		final SmkConfig sk=PreferenceConfig.getPreferenceConfig(cxt);
	     sk.loadConfig();
		
		ImageView ivHeaderPic = (ImageView) convertView.findViewById(R.id.feed_item_iv_avatar);
		YJTTextView txtHtvName = (YJTTextView) convertView.findViewById(R.id.feed_item_htv_name);
		
		if (user != null) {
			bmpManager.loadBitmap(cxt, user.getU_Avatar(), ivHeaderPic);
			// When the nickname is null, the real name is shown instead.
			txtHtvName.setText(user.getU_NickName() == null ? user.getU_CName().toString() : user.getU_NickName().toString());
		} else {
			// An article without a user is shown with the current user's own avatar and nickname.
			// The default text is the literal "CName".
			bmpManager.loadBitmap(cxt, sk.getString("Avatar", ""), ivHeaderPic);
			txtHtvName.setText(sk.getString("nickName", "CName"));
		}
		ivHeaderPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent inforIntent = new Intent();
				// The tap does nothing when the author or the author's login name is missing.
				if(user!=null&&user.getU_LoginName()!=null){
					inforIntent.putExtra("friendloginname", user.getU_LoginName());				         
			        inforIntent.putExtra("from", "chat");
					
					inforIntent.setClass(cxt, AB_InformationActivity.class);
					cxt.startActivity(inforIntent);
				}
			}
		});
		
		YJTTextView txtHtvTime = (YJTTextView) convertView.findViewById(R.id.feed_item_htv_time);
		// The server timestamp is reformatted to month-day hour:minute. A parse failure leaves the
		// text empty.
		txtHtvTime.setText(DateUtil.StringToDateStr(article.getCreateOn(),"MM-dd HH:mm"));
		
		EmoticonsTextView txtHtvContent = (EmoticonsTextView) convertView.findViewById(R.id.feed_item_etv_content);
		txtHtvContent.setText(article.getA_Content());
		
		GridView gvImg = (GridView) convertView.findViewById(R.id.feed_item_imgs);
		
		List<Attachment> attachmentList = article.getAttachments();
		
		WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        // Each grid cell is a third of the screen width minus 19 dp. For example, a 1080 px screen
        // at density 3 gives 1080 - 57 = 1023, so each cell is 341 px.
        int width = wm.getDefaultDisplay().getWidth()-DensityUtils.dipTopx(cxt, 19);
		
		if ((attachmentList != null) && attachmentList.size()>0) {
			gvImg.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gvImg.getLayoutParams();
			// The row count is the ceiling of size / 3. Four images give (1 + 1) * 341 = 682 px,
			// and six images give 2 * 341 = 682 px.
			if (attachmentList.size() % 3 != 0) {
				lp.height = (attachmentList.size() / 3 + 1) * (width / 3);
			} else {
				lp.height = (attachmentList.size() / 3) * (width / 3);
			}
			gvImg.setLayoutParams(lp);
			
			// A new grid adapter is created on every bind so the grid always shows this article's
			// attachments.
			FriendImageGridAdapter fga = new FriendImageGridAdapter(cxt, attachmentList);
            gvImg.setAdapter(fga);
		} else {
			gvImg.setVisibility(View.GONE);
		}
		
		final YJTTextView txtHtvCommentCount = (YJTTextView) convertView.findViewById(R.id.feed_item_htv_commentcount);
		txtHtvCommentCount.setText(String.valueOf(article.getComentCount()));
		
		LinearLayout llComment = (LinearLayout)convertView.findViewById(R.id.feed_item_layout_commentcount);
		// The comment control is hidden when the user can neither publish nor is teacher level or
		// above.
		if (!this.isCanPublish && !this.isAboveTeacher) {
			llComment.setVisibility(View.GONE);
		} else {
			llComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(cxt, AddCommentActivity.class);
					String pNickName = "";
					String sAvatar = "";
					String pLoginName = "";
					// realposition is the row position at bind time. It is passed both to the
					// comment screen and to the main activity callback.
					int realposition = curPostion;

					// A post with no user is treated as the current user's own, so the signed-in
					// profile is sent to the comment screen.
					if (article.getUser() == null) {
						pNickName = currUserNickName;
						sAvatar = currUserAvatarUrl;
						pLoginName  = currUserLoginName;
					} else {
						if (article.getUser().getU_NickName() == null) {
							pNickName = article.getUser().getU_CName();
						} else {
							pNickName = article.getUser().getU_NickName().toString();
						}
						sAvatar = article.getUser().getU_Avatar();
						pLoginName = article.getUser().getU_LoginName();
					}
					
					
					intent.putExtra("ArticleId", article.getArticleID());
					intent.putExtra("position", realposition);
					intent.putExtra("friendname", pNickName);
					intent.putExtra("userAvatarUrl", sAvatar);
					intent.putExtra("userLoginName", pLoginName);
				
					// These are static, so each tap overwrites the values left by the previous
					// tap. They are set before the callback and startActivity run.
					FriendsFragment.lastCommentCount = article.getComentCount();
					FriendsFragment.lastPraisedCount = article.getLikeCount();
					FriendsFragment.lastArticleId = article.getArticleID();
					mFragmentCallBack.setFrdFragArticleUpdate(realposition, 0);
					cxt.startActivity(intent);
				}
			});
		}
		
		final YJTTextView txtHtvFavourCount = (YJTTextView) convertView.findViewById(R.id.feed_item_htv_favourcount);
		txtHtvFavourCount.setText(String.valueOf(article.getLikeCount()));
		LinearLayout llFavour = (LinearLayout)convertView.findViewById(R.id.feed_item_layout_favour);
		llFavour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like is sent only when the config loaded, and a missing UserId goes as "-1".
				// The count view and the article are passed so that ZanOp can update both after it
				// succeeds.
				if (sk.isLoadConfig()) {
					new ZanOp().execute(String.valueOf(sk.getInt("UserId", -1)), String.valueOf(article.getArticleID()), txtHtvFavourCount, article);
				}
			}
		});
		
		final ImageView delImg = (ImageView)convertView.findViewById(R.id.friend_self_item_del);
		
		LinearLayout llDel = (LinearLayout)convertView.findViewById(R.id.feed_item_layout_del);
		final int delPosition = position;
		llDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The icon switches to its pressed image while the dialog is open. Either button
				 // restores the normal image.
				 delImg.setImageResource(R.drawable.friend_self_del1);
				 new AlertDialog.Builder(cxt).setMessage("是否删除此文章？").setNegativeButton("否", new DialogInterface.OnClickListener() {
	                    @Override

	                    public void onClick(DialogInterface dialog, int which) {
	                    	delImg.setImageResource(R.drawable.friend_self_del);
	                    }
	                }).setPositiveButton("是", new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// The row is removed from data and the list refreshed right after the
	                    	// request starts, without waiting for DelOp's result. delPosition is
	                    	// the position captured at bind time.
	                    	new DelOp().execute(String.valueOf(article.getArticleID()));
	                    	delImg.setImageResource(R.drawable.friend_self_del);
	                    	data.remove(delPosition);
	                    	ArticleAdapter.this.notifyDataSetChanged();
	                    }
	                }).show();
			}
		});
		
			// The delete control appears only on lists where isFriendList is false, and only for
			// users who can publish or are teacher level or above.
			if (!this.isFriendList&& (this.isCanPublish || this.isAboveTeacher))
			{
				llDel.setVisibility(View.VISIBLE);
			} else {
				llDel.setVisibility(View.GONE);
			}
			

		return convertView;
	}
	
	
	/**
	 * Takes the article id as its single parameter. A null response shows no toast; only the
	 * progress dialog is dismissed.
	 */
	private class DelOp extends AsyncTask<String, Void, SpaceDelCommentResponse> {

		private ProgressDialog progressDialog = null;

		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(cxt, "温馨提示", "请求中...");
			// Without a network connection, only the progress dialog is dismissed. doInBackground still runs.
			if(!NetWorkUtil.isNetworkConnected(cxt)){
				Toast.makeText(cxt, "当前网络不可用", Toast.LENGTH_SHORT)
				.show();
				DialogUtil.dismiss(progressDialog);
			}
		}

		@Override
		protected SpaceDelCommentResponse doInBackground(final String... params) {
			return SpaceDelCommentRequest.Del(params[0]);
		}

		@Override
		protected void onPostExecute(SpaceDelCommentResponse spaceDelCommentResponse) {
			try {
				if (spaceDelCommentResponse != null) {
					ApiError apiError = spaceDelCommentResponse.getError();
					
					// RequestErrorHandler gets every error first. The success toast follows only
					// for ErrCode 0 with SubCode 0 or 1.
					RequestErrorHandler.handle(apiError, cxt);
					
					if (apiError.ErrCode == 0 && (apiError.SubCode == 0 || apiError.SubCode == 1)) {
						Toast.makeText(cxt, "删除成功!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (final Exception e) {
				Toast.makeText(cxt, "删除失败：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} finally {
				// The dialog is dismissed on success, on failure and after an exception alike.
				DialogUtil.dismiss(progressDialog);
			}
		}
	}
	
	/**
	 * params are the user id, the article id, the count view to update and the liked article.
	 */
	private class ZanOp extends AsyncTask<Object, Void, SpaceZanResponse> {

		/**
		 * The count view and the article are kept in fields so onPostExecute can update them after
		 * the request.
		 */
		private ProgressDialog progressDialog = null;
		YJTTextView txtCurrentZan = null;
		Article likedArticle = null;

		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(cxt, "温馨提示", "请求中...");
			if(!NetWorkUtil.isNetworkConnected(cxt)){
				Toast.makeText(cxt, "当前网络不可用", Toast.LENGTH_SHORT)
				.show();
				DialogUtil.dismiss(progressDialog);
			}
		}
		
		@Override
		protected SpaceZanResponse doInBackground(final Object... params) {
			// These fields are set on the background thread and read in onPostExecute, which runs
			// only after doInBackground has returned.
			txtCurrentZan = (YJTTextView) params[2];
			likedArticle = (Article) params[3];
		    return SpaceZanRequest.Zan(params[0].toString(), params[1].toString());
		}

		@Override
		protected void onPostExecute(SpaceZanResponse spaceZanResponse) {
			try {
				if (spaceZanResponse != null) {
					ApiError apiError = spaceZanResponse.getError();
					
					RequestErrorHandler.handle(apiError, cxt);
					
					if (apiError.ErrCode == 0 && (apiError.SubCode == 0 || apiError.SubCode == 1)) {
						// The count comes from the view's text and is incremented, so "5" becomes
						// "6". The article's likeCount is raised too, so a rebind shows the same
						// value. Text that is not a number throws, and the catch below shows the
						// failure toast.
						int currZanCount = Integer.parseInt(txtCurrentZan.getText().toString());
						txtCurrentZan.setText(String.valueOf(currZanCount+1));
						likedArticle.setLikeCount(likedArticle.getLikeCount()+1);
					}
				}
			} catch (final Exception e) {
				Toast.makeText(cxt, "点赞失败：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} finally {
				DialogUtil.dismiss(progressDialog);
			}
		}
	}
}

/*
 * Shows one friend's post with its comment thread, and lets the user like it and reply. onCreate
 * builds a header view for the post, starts GetDetailTask to fill it, and loads the first comment
 * page through getCommentList when the user may publish or is teacher level or above. ZanOp and
 * SendMsgTask change the like and comment counters shown in the header, and their text is the
 * shared state. onPause parses those counters and hands them to MainActivity through
 * FragmentCallBack before it finishes the activity.
 */
package com.welneria.activities.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.api.space.SpaceAddCommentRequest;
import com.welneria.api.space.SpaceAddCommentResponse;
import com.welneria.api.space.SpaceCommentListRequest;
import com.welneria.api.space.SpaceCommentListResponse;
import com.welneria.api.space.SpaceGetRequest;
import com.welneria.api.space.SpaceGetResponse;
import com.welneria.api.space.SpaceZanRequest;
import com.welneria.api.space.SpaceZanResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.bean.Article;
import com.welneria.app.bean.ArticleComment;
import com.welneria.app.bean.Attachment;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;
import com.pelvirel.utils.draw.DensityUtils;
import com.pelvirel.utils.net.NetWorkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the pull-to-refresh and load-more listener of the comment list. Paging is driven
 * by pageNo, which getCommentList reads when its results arrive.
 */
public class AddCommentActivity extends EJTActivity implements
		XListView.IXListViewListener {

	/**
	 * Log tag passed to AppLogger when a background request throws.
	 */
	private static String TagKey = "AddCommentActivity";

	private XListView lvRecord;
	private Context mContext;

	private TextView txtHtvContent;
	private YJTTextView txtHtvCommentCount;
	private YJTTextView txtHtvFavourCount;

	
	private YJTTextView txtHtvTime;
	private ImageView ivHeaderPic;

	/**
	 * The comment page being requested, counted from 1. A value of 1 makes getCommentList replace
	 * the list, and any other value makes it append.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	private int articleId;
	private EditText txtSendMsg;
	/**
	 * Static, so one value is shared by every instance of this activity. onPause and a successful
	 * reply both set it from the comment counter text.
	 */
	private static int comtCount;

	private LinearLayout ll_comment;
	private LinearLayout ll_delete;
	private RelativeLayout rl_bottom_reply;

	private Handler handler;
	private CommentListAdapter adapter;
	/**
	 * Backing list of the adapter. A first-page load swaps in the list from the response and
	 * builds a new adapter around it.
	 */
	private List<ArticleComment> list = new ArrayList<ArticleComment>();

	private GridView imgGrid;

	private String userLoginName;
	private String userNickName;
	private String userAvatarUrl;

	/**
	 * Both flags stay false when the preference config fails to load, which hides the reply
	 * controls and turns off paging.
	 */
	private boolean isCanPublish;
	private boolean isAboveTeacher;

	private BitmapManager mBitmapManager;
	 private FragmentCallBack mFragmentCallBack; 
	 
	/**
	 * The like count that onPause passes to the callback. It is read back from the favour counter
	 * text rather than tracked on its own.
	 */
	private int praisedNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment);

		mContext = this;
		
		
		 try { 
	           // MainActivity's shared instance has to implement FragmentCallBack. A failed cast
	           // is rethrown, so the activity fails to start.
	           mFragmentCallBack = (FragmentCallBack) MainActivity.getInstance();  
	        } catch (ClassCastException e) { 
	            throw new ClassCastException(toString() 
	                    + " must implement OnHeadlineSelectedListener"); 
	        }  
		
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			// If the key has never been stored, publishing is allowed by default.
			isCanPublish = mSmkConfig.getBoolean(YbMsgHandler.canPublishKey,
					true);
			int roleID = mSmkConfig.getInt("RoleId", 0);
			// roles 3 to 6 are teacher level or higher
			isAboveTeacher = (roleID >= 3 && roleID <= 6);
		}

		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.default_pic));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pageNo = 1;

		Intent intent = getIntent();
		// When the extra is missing, -9999 is used and is still sent to the detail and comment
		// requests.
		articleId = intent.getIntExtra("ArticleId", -9999);
		userLoginName = intent.getStringExtra("userLoginName");
		userNickName = intent.getStringExtra("friendname");
		userAvatarUrl = intent.getStringExtra("userAvatarUrl");

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.listitem_feed, null);

		// A second config handle, kept final so the like and send listeners can read the current
		// user's UserId later. When UserId is absent, -1 is sent as a string.
		final SmkConfig sk = PreferenceConfig.getPreferenceConfig(this);
		sk.loadConfig();

		ivHeaderPic = (ImageView) headerView
				.findViewById(R.id.feed_item_iv_avatar);
		// Tapping the avatar opens the poster's information page, keyed by the login name taken
		// from the intent.
		ivHeaderPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inforIntent = new Intent();
				inforIntent.putExtra("friendloginname", userLoginName);
				inforIntent.putExtra("from", "chat");
				inforIntent.setClass(mContext, AB_InformationActivity.class);
				mContext.startActivity(inforIntent);
			}
		});

		mBitmapManager.loadBitmap(this, userAvatarUrl, ivHeaderPic);

		YJTTextView txtHtvName = (YJTTextView) headerView
				.findViewById(R.id.feed_item_htv_name);
		txtHtvName.setText(userNickName);

		txtHtvTime = (YJTTextView) headerView
				.findViewById(R.id.feed_item_htv_time);
		txtHtvContent = (TextView) headerView
				.findViewById(R.id.feed_item_etv_content);

		txtHtvCommentCount = (YJTTextView) headerView.findViewById(R.id.feed_item_htv_commentcount);
		ll_comment = (LinearLayout) headerView.findViewById(R.id.feed_item_layout_commentcount);
		ll_delete = (LinearLayout) headerView.findViewById(R.id.feed_item_layout_del2);
		rl_bottom_reply = (RelativeLayout) findViewById(R.id.chat_bottom);

		txtHtvFavourCount = (YJTTextView) headerView.findViewById(R.id.feed_item_htv_favourcount);

		imgGrid = (GridView) headerView.findViewById(R.id.feed_item_imgs);

		LinearLayout llFavour = (LinearLayout) headerView
				.findViewById(R.id.feed_item_layout_favour);
		llFavour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The like request is only sent when the config loaded, so a failed load makes the
				// tap do nothing.
				if (sk.isLoadConfig()) {
					new ZanOp().execute(String.valueOf(sk.getInt("UserId", -1)),
							String.valueOf(articleId));
				}
			}
		});

		// The detail request starts before the list and its header are attached. Its onPostExecute
		// runs later on the UI thread and writes into the header views already found above.
		new GetDetailTask().execute(String.valueOf(articleId));

		ImageButton btnBack = (ImageButton) findViewById(R.id.direct_login_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txtSendMsg = (EditText) this.findViewById(R.id.chat_editText);

		Button btnSend = (Button) this.findViewById(R.id.chat_sendmsg);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The edit text's content is sent as it stands, including when it is empty.
				new SendMsgTask().execute(
						String.valueOf(sk.getInt("UserId", -1)),
						String.valueOf(articleId), txtSendMsg.getText()
								.toString());
			}
		});

		lvRecord = (XListView) findViewById(R.id.current_comment_list);
		// The post is added as the first row of the list, so it scrolls together with the
		// comments.
		lvRecord.addHeaderView(headerView);
		handler = new Handler();

		adapter = new CommentListAdapter(this, list);
		lvRecord.setAdapter(adapter);

		// Only users who may publish, or who are at teacher level or above, get paging and the
		// first comment load. All others see the post alone, without the comment count, delete
		// area or reply bar.
		if (isCanPublish || isAboveTeacher) {
			lvRecord.setPullRefreshEnable(true);
			lvRecord.setPullLoadEnable(true);
			lvRecord.setXListViewListener(this);
			initComment();
		} else {
			lvRecord.setPullRefreshEnable(false);
			lvRecord.setPullLoadEnable(false);
			ll_comment.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			rl_bottom_reply.setVisibility(View.GONE);
		}
	}

	/**
	 * Any pause ends the activity, because finish() is called here. The counters have to hold
	 * integer text at this point, or Integer.valueOf throws NumberFormatException.
	 */
	protected void onPause() {
		super.onPause();
	
		comtCount = Integer.valueOf(txtHtvCommentCount.getText().toString());
		praisedNum = Integer.valueOf(txtHtvFavourCount.getText().toString());
		
		Log.v("AddCommentAcitivity  comtCount:", String.valueOf(comtCount));	
		 
		// Only element 0 of the stored update array, the article position, is used. It is written
		// back paired with the new comment count.
		int[] articleValue = mFragmentCallBack.getFrdFragArticleUpdate();
		int articlePos = articleValue[0];
		mFragmentCallBack.setFrdFragArticleUpdate(articlePos, comtCount);
		
		mFragmentCallBack.setPraisedNum(praisedNum);
		finish();	
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void initComment() {

		new getCommentList().execute(String.valueOf(articleId),
				String.valueOf(pageNo), String.valueOf(pageSize));
	}

	/**
	 * Stops both list spinners and stamps the refresh time as minutes:seconds only, for example
	 * 07:42.
	 */
	private void onLoad() {
		lvRecord.stopRefresh();
		lvRecord.stopLoadMore();

		SimpleDateFormat sdp = new SimpleDateFormat("mm:ss");
		lvRecord.setRefreshTime(sdp.format(new Date()));
	}

	@Override
	public void onRefresh() {

		if (isCanPublish || isAboveTeacher) {
			// The reload runs 2000 ms after the pull. onLoad is called right after the request
			// starts, so the spinners stop before the new data arrives.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pageNo = 1;
					initComment();
					onLoad();
				}
			}, 2000);
		}
	}

	@Override
	public void onLoadMore() {

		if (isCanPublish || isAboveTeacher) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// pageNo moves forward before the request and is never rolled back, so a
					// failed or empty page still advances it.
					pageNo++;
					initComment();
					onLoad();
				}
			}, 2000);
		}

	}

	/**
	 * Sends a like for the article with the user id and article id. On success it adds 1 to the
	 * favour counter shown on screen, without fetching the real count again.
	 */
	private class ZanOp extends
			AsyncTask<String, Void, SpaceZanResponse> {
		
		private ProgressDialog progreesDialog = null;

		@Override
		protected void onPreExecute() {
			progreesDialog = DialogUtil
					.showDialog(AddCommentActivity.this, "温馨提示", "请求中...");	
			// With no network the dialog is dismissed and a toast is shown, but the task is not
			// cancelled, so doInBackground still runs.
			if (!NetWorkUtil.isNetworkConnected(AddCommentActivity.this)) {
				Toast.makeText(AddCommentActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progreesDialog);
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SpaceZanResponse doInBackground(String... params) {
			SpaceZanResponse response = null;
			try {
				response = SpaceZanRequest.Zan(params[0], params[1]);
			} catch (Exception ex) {
				AppLogger.i(TagKey, "请求失败：" + ex.getMessage());
				DialogUtil
				.dismiss(progreesDialog);
			}
			return response;
		}

		@Override
		protected void onPostExecute(
				SpaceZanResponse result) {
			if (result != null) {
				try {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err, AddCommentActivity.this);

					// ErrCode 0 with SubCode 0 or 1 counts as success, the same test used by the
					// other tasks here.
					if (err.ErrCode == 0 && (err.SubCode == 0||err.SubCode == 1)) {
						txtHtvFavourCount.setText(String.valueOf(Integer
								.parseInt(txtHtvFavourCount.getText()
										.toString()) + 1));
					}

				} catch (Exception ex) {
					Toast.makeText(AddCommentActivity.this,
							"处理数据失败：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
				}finally {
					DialogUtil.dismiss(progreesDialog);
				}
			}else {
				DialogUtil.dismiss(progreesDialog);
			}
		}

	}

	/**
	 * Loads the article by id and fills the header with its time, text, comment and like counts,
	 * and image grid.
	 */
	private class GetDetailTask extends
			AsyncTask<String, Void, SpaceGetResponse> {

		@Override
		protected void onPreExecute() {

			if (!NetWorkUtil.isNetworkConnected(AddCommentActivity.this)) {
				Toast.makeText(AddCommentActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SpaceGetResponse doInBackground(
				String... params) {
			SpaceGetResponse response = null;
			try {

				response = SpaceGetRequest.Get(params[0]);

			} catch (Exception ex) {
				AppLogger.i(TagKey, "获取好友文章详细失败：" + ex.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(
				SpaceGetResponse result) {
			try {
				if (result != null) {

					RequestErrorHandler.handle(result.getError(),
							AddCommentActivity.this);

					Article article = result.getObj();
					if (article != null) {

						// Formats the article's creation time with the pattern MM-dd HH:mm.
						txtHtvTime.setText(DateUtil.StringToDateStr(
								article.getCreateOn(), "MM-dd HH:mm"));
						txtHtvContent.setText(article.getA_Content());
			

						txtHtvCommentCount.setText(String.valueOf(article
								.getComentCount()));
						txtHtvFavourCount.setText(String.valueOf(article
								.getLikeCount()));

						List<Attachment> attachmentList = article
								.getAttachments();

						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						// Usable width is the display width minus 19dp converted to pixels, and
						// the grid cell size is derived from it.
						int width = wm.getDefaultDisplay().getWidth()
								- DensityUtils.dipTopx(AddCommentActivity.this,
										19.0F);

						if (attachmentList != null && attachmentList.size() > 0) {
							imgGrid.setVisibility(View.VISIBLE);

							FriendImageGridAdapter imgGridAdapter = new FriendImageGridAdapter(
									AddCommentActivity.this, attachmentList);

							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgGrid.getLayoutParams();

							// three images per row, each row as tall as a cell is wide
							if ((attachmentList.size() % 3) != 0) {

								// Three images per row, rounded up. With 4 images and a width of
								// 900 px, the rows are 4/3+1 = 2 and the height is 2*300 = 600 px.
								// With 3 images, 3%3 == 0 gives 1 row of 300 px.
								lp.height = (attachmentList.size() / 3 + 1)
										* (width / 3);

							} else {
								lp.height = attachmentList.size() / 3
										* (width / 3);
							}

							imgGrid.setLayoutParams(lp);

							imgGrid.setAdapter(imgGridAdapter);
						} else {
							imgGrid.setVisibility(View.GONE);
						}
					}

				}
			} catch (Exception ex) {
				Toast.makeText(AddCommentActivity.this,
						"处理数据失败：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Fetches one page of comments for the article id, page number and page size it is given, then
	 * either replaces or extends the list.
	 */
	private class getCommentList extends
			AsyncTask<String, Void, SpaceCommentListResponse> {

		@Override
		protected void onPreExecute() {

			if (!NetWorkUtil.isNetworkConnected(AddCommentActivity.this)) {
				Toast.makeText(AddCommentActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SpaceCommentListResponse doInBackground(
				String... params) {

			SpaceCommentListResponse response = null;
			try {
				response = SpaceCommentListRequest.CommentList(
						params[0],
						params[1], params[2]);
			} catch (Exception ex) {
				AppLogger.i(TagKey, "加载好友评论失败：" + ex.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(
				SpaceCommentListResponse result) {
			if (result != null) {
				try {
					ApiError err = result.getError();

					// Only a successful response changes the list. On failure the current comments
					// stay in place and no toast is shown.
					if (err.getErrCode() == 0
							&& (err.getSubCode() == 0 || err.getSubCode() == 1)) {

						// Page 1 clears the old list, which is still the current adapter's data.
						// It then takes the response's list and a new adapter, so a refresh or a
						// new reply shows only the fresh first page.
						if (pageNo == 1) {
							list.clear();
							list = result.getList();
							adapter = new CommentListAdapter(AddCommentActivity.this,
									list);
							lvRecord.setAdapter(adapter);
						} else {
							// Later pages are appended in order to the existing list, so the
							// adapter's data grows in place.
							for (ArticleComment model : result.getList()) {
								list.add(model);
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					Toast.makeText(AddCommentActivity.this,
							"获取好友评论失败：" + ex.getMessage(),Toast.LENGTH_SHORT)
							.show();
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the typed reply for the user and article. On success it clears the input, raises the
	 * comment counter by 1 and reloads the first comment page.
	 */
	private class SendMsgTask extends
			AsyncTask<String, Void, SpaceAddCommentResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil
					.showDialog(AddCommentActivity.this, "温馨提示", "发送中...");

			if (!NetWorkUtil.isNetworkConnected(AddCommentActivity.this)) {
				Toast.makeText(AddCommentActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SpaceAddCommentResponse doInBackground(
				String... params) {
			SpaceAddCommentResponse response = null;
			try {

				response = SpaceAddCommentRequest.CommentAdd(
						params[0], params[1],
						params[2]);

			} catch (Exception ex) {
				AppLogger.i(TagKey, "回复好友信息失败：" + ex.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(
				SpaceAddCommentResponse result) {
			try {
				if (result != null) {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err, AddCommentActivity.this);

					if (err.getErrCode() == 0
							&& (err.getSubCode() == 0 || err.getSubCode() == 1)) {
						Toast.makeText(AddCommentActivity.this, "回复成功",
								Toast.LENGTH_SHORT).show();
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// The new count comes from the counter text plus 1. It is stored in the
						// static comtCount and also shown in the header.
						comtCount = Integer.valueOf(txtHtvCommentCount
								.getText().toString()) + 1;
					

						txtHtvCommentCount.setText(String.valueOf(comtCount));
						txtSendMsg.setText("");
						// Resetting pageNo to 1 makes getCommentList replace the list, so the new
						// reply appears without duplicating rows already loaded.
						pageNo = 1;
						initComment();
					} else {
						// Of the failure cases, only SubCode 3 with a message shows a toast here.
						// Any other failure relies on RequestErrorHandler alone.
						if (err.getErrMsg() != null && err.getSubCode() == 3) {
							Toast.makeText(AddCommentActivity.this,
									"回复好友失败：" + err.getErrMsg(),Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(AddCommentActivity.this, "回复好友失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(AddCommentActivity.this,
						"回复好友失败：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
			}finally {
				// The dialog is dismissed on every path, including failures and exceptions, once a
				// result comes back.
				if (progressDialog != null) {
					DialogUtil
							.dismiss(progressDialog);
				}
			}
			super.onPostExecute(result);
		}

	}
}

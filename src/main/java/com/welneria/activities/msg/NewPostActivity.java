/*
 * Lets the user compose a post with a title, body, feedback type and recipients, then publish it
 * through PostMsgRequest. Recipients appear as chips in a FlowLayout. Their tags mirror soList
 * (organisations) and ssList (users), plus two exclusive all-recipient chips whose selection is
 * tracked by isEnbaleAll and isEnbaleAllTeacher together with whether the add chip is shown. Child
 * screens report back through onActivityResult: option labels fill opList, and added recipients
 * are merged into the lists before refreshSendObj rebuilds the chips. initViews must run before
 * initDatas, because initDatas may build chips in mFlowLayout.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.request.msg.PostMsgRequest;
import com.welneria.activities.contact.AddMyGroupAdapter;
import com.welneria.activities.contact.CheckStudentAdapter;
import com.welneria.activities.message.AddMessageGroupActivity;
import com.welneria.activities.msg.beans.PostOptionItem;
import com.welneria.activities.msg.beans.SendPostObj;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.SelectedObjEntity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.bean.SelectedUser;
import com.welneria.data.JSONUtil;
import com.welneria.utils.EjtToast;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewPostActivity extends EJTActivity {
    /**
     * 常量定义
     */
    public static final int REQUEST_CODE_SEL = 1;
    public static final int REQUEST_CODE_VOTE = 2;
    public static final int REQUEST_CODE_ADD = 3;
    public static final String REQUEST_SEL_EXTRA = "SEL_EXTRA"; // 获取选人结果
    public static final String REQUEST_VOTE_EXTRA = "VOTE_EXTRA"; // 获取投票结果
    public static final String REQUEST_ADD_EXTRA = "REQUEST_ADD_EXTRA"; // 获取添加对象结果
    /**
     * Marker pair sent to AddMessageGroupActivity by selSendObj; both constants hold the same
     * text.
     */
    public static final String NEW_POST_EXTRA_VALUE="EXTRA_NEW_POST";
    public static final String NEW_POST_EXTRA="EXTRA_NEW_POST";
    public static final String ENTRY_EXTRA_DATA="ENTRY_EXTRA_DATA";
    public static final String ENTRY_EXTRA="ENTRY_EXTRA";//入口
    private View mBack;// 返回
    private View mPost;// 发送
    private EditText mTitle;// 标题
    private EditText mContent;// 内容
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Post category read from the intent's "type" extra; "1" and "2" decide which all-recipient
     * chips appear and how taps on them behave.
     */
    private String postType = "1";
  
    /**
     * Feedback mode sent with the post, set by radioItemClickHandler: 1 none, 2 two-choice
     * selection, 3 vote, 4 feedback.
     */
    private int feedbackType = 1;
    /**
     * Selection flags for the all-teacher and all-class chips; the send check also requires the
     * matching chip to still be shown.
     */
    private boolean isEnbaleAllTeacher = false;
    private boolean isEnbaleAll = false;
    /**
     * True once a vote result returned at least one non-empty option; a vote post (feedbackType 3)
     * is refused until then.
     */
    private boolean isPostNotNull = false;
    private View mAllTeacherBtn;
    private View mAllBtn;
    /**
     * Recipients chosen so far; each has a chip whose tag is its name, and removing a chip removes
     * the matching entry by name.
     */
    private List<SelectedOrgin> soList = new ArrayList<SelectedOrgin>();
    private List<SelectedUser> ssList = new ArrayList<SelectedUser>();
    /**
     * Options for selection or vote posts, rebuilt from each child-screen result and serialised
     * together with the recipients.
     */
    private List<PostOptionItem> opList = new ArrayList<PostOptionItem>();
    private String entryType;
   
    
    /**
     * Moves each edit field's hint into its tag on focus so the hint vanishes while typing, then
     * restores it from the tag on blur; the restore relies on an earlier focus gain having set the
     * tag.
     */
    View.OnFocusChangeListener mEditTextFocusChangeListener=new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et=(EditText) v;
			if(!hasFocus){
				et.setHint(et.getTag().toString());
			}else{
				String hint=et.getHint().toString();
				et.setTag(hint);
				et.setHint("");
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_post_activity);
        mInflater = LayoutInflater.from(this);
        initViews();
        initDatas();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
  	  // Clears the selection lists and the static hashtables shared with the contact adapters, so
  	  // selections held there do not carry into the next use of those adapters.
  	  super.onDestroy();
  		
  		soList.clear();
  		ssList.clear();
  		opList.clear();
  		AddMyGroupAdapter.hashtable.clear();
  		
  		CheckStudentAdapter.hashtable.clear();

    }

    /**
     * With no entry extra, the default chips are built. When opened from a group detail screen,
     * the passed group becomes the only recipient, its chip gets no click handler, and no add chip
     * or all-recipient chips are shown.
     */
    private void initDatas() {
        Intent intent = getIntent();
        postType = intent.getStringExtra("type");
        entryType=intent.getStringExtra(ENTRY_EXTRA);
        
        if(TextUtils.isEmpty(entryType)){
        	refreshSendObj();
        }else{
        	if(entryType.equals("AB_GroupDetailActivity")){
        		SelectedOrgin org=(SelectedOrgin) intent.getSerializableExtra(ENTRY_EXTRA_DATA);
        		soList.add(org);
        		addSendObj(org.getO_Name(), false);
        	}
        }
    }

    /**
     * Rebuilds every chip from scratch: all-recipient chips chosen by role and post type, then one
     * per organisation and user, then the add chip last. Roles 5 and 6 get no all-recipient chips;
     * other roles get "all" and "all teacher" for type "1" and only "all teacher" for type "2".
     */
    private void refreshSendObj(){
    	mFlowLayout.removeAllViews();

        // 根据角色判定是否显示发送对象
        SmkConfig mSmkConfig = PreferenceConfig
                .getPreferenceConfig(this);
        mSmkConfig.loadConfig();
        // Stays 0, and so falls to the default branch, when the config did not load.
        int roleID = 0;
        if (mSmkConfig.isLoadConfig()) {
            roleID = mSmkConfig.getInt("RoleId", 0);
        }
        switch (roleID) {
        case 5:
        case 6:
            break;
        default:
            if (postType.equals("1")) {
                addSendObj(getString(R.string.all));
                addSendObj(getString(R.string.all_teacher));
            } else if (postType.equals("2")) {
                addSendObj(getString(R.string.all_teacher));
            }
            break;
        }
        
        for (SelectedOrgin slOrg : soList) {
        	addSendObj(slOrg.getO_Name());
		}
        
        for (SelectedUser slUser : ssList) {
        	addSendObj(slUser.getU_CName());
		}
        
        getAddObjView();
    }
    private void initViews() {
        // head
        mPost = findViewById(R.id.post_msg);
        mBack = findViewById(R.id.chat_detail_back);
        // content
        mTitle = (EditText) findViewById(R.id.post_title);
        // Makes the field focusable and takes focus on touch; returning false lets the EditText
        // still handle the touch itself.
        mTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edtx = (EditText) v;
                edtx.setFocusable(true);
                edtx.setFocusableInTouchMode(true);
                edtx.requestFocus();
                return false;
            }
        });
        mTitle.setOnFocusChangeListener(mEditTextFocusChangeListener);
        mContent = (EditText) findViewById(R.id.post_content);
        // Same touch handling as the title field.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edtx = (EditText) v;
                edtx.setFocusable(true);
                edtx.setFocusableInTouchMode(true);
                edtx.requestFocus();
                return false;
            }
        });
        mContent.setOnFocusChangeListener(mEditTextFocusChangeListener);
        mFlowLayout = (FlowLayout) findViewById(R.id.msg_post_obj);
        
        
        mPost.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
    }

    /**
     * Chips added this way respond to taps through onPostObjClick.
     */
    private View addSendObj(String text) {
        return addSendObj(text, true);
    }
    
    /**
     * Inflates one chip into mFlowLayout with the text as both label and tag, so later lookups by
     * text find it. The two all-recipient labels use a different layout from organisation and user
     * chips. Returns the inner Button, not the inflated root, so callers can restyle it.
     */
    private View addSendObj(String text,boolean isNeedClickEvent) {
       View view = null;
       Button btn = null;
           if (text.equals(getString(R.string.all))
                   || text.equals(getString(R.string.all_teacher))) {
               view = mInflater.inflate(R.layout.new_album_item, null);
           } else {
               view = mInflater.inflate(R.layout.new_album_selected_uo_item, null);
           }
           btn=(Button) view.findViewById(R.id.post_obj);
          if(isNeedClickEvent){
        	  btn.setOnClickListener(onPostObjClick);
          }
           btn.setText(text);
           btn.setTag(text);
           mFlowLayout.addView(view);
           return btn;

    }

    /**
     * Appends the chip that opens recipient selection; its "add" tag is also the marker
     * handleSendObj checks to tell whether an all-recipient chip is currently selected.
     */
    private void getAddObjView() {
        View view = mInflater.inflate(R.layout.new_album_item_add, null);
        Button btn = (Button) view.findViewById(R.id.post_obj_add);
        btn.setOnClickListener(onPostObjClick);
        btn.setTag("add");
        mFlowLayout.addView(view);
    }

    /**
     * Assumes every child of mFlowLayout is a LinearLayout whose first child carries a string tag,
     * as views added by addSendObj and getAddObjView do.
     */
    private boolean isContainViewByTag(String text) {
        int childCount = mFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
        	LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
            View view=ll.getChildAt(0);
            if (view.getTag().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Removes only the first chip whose tag matches, then drops the entry of that name from the
     * recipient lists.
     */
    private void removeViewByText(String text){
    	int childCount = mFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
        	LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
            View view=ll.getChildAt(0);//实际View
            String string=view.getTag().toString();
            if (string.equals(text)) {
                mFlowLayout.removeView(ll);
                removeFromListByText(string);
                mFlowLayout.invalidate();
                break;
            }
        }
    }
    private View.OnClickListener onPostObjClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Tags here are strings: "add" opens recipient selection, and any other tag toggles or
        	// removes a chip.
        	Object o=view.getTag();
        	String str=(String) o;
        	if(!str.equals("add")){
        		handleSendObj(str);
        	}else{
        		selSendObj();
        	}
        }

        // Toggles the exclusive all-recipient chips or removes an individual chip. While the add
        // chip is shown, no all-recipient chip is selected, so tapping one clears every other
        // recipient and highlights it. Tapping it again restores the unselected layout. For type
        // "1", tapping "all" while the add or all-teacher chip is shown leaves only the
        // highlighted "all" chip.
        private void handleSendObj(String str) {
        	if (postType.equals("1")) {
                if (str.equals(
                        getString(R.string.all))) {// 用户选择的是全班
                    // 移除所有其他发送对象
                    if (isContainViewByTag("add")
                            || isContainViewByTag(getString(R.string.all_teacher))) {
                        mFlowLayout.removeAllViews();
                        ssList.clear();
                        soList.clear();
                        mAllBtn = addSendObj(getString(R.string.all));
                        mAllBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_pressed));
                        isEnbaleAll = true;
                    } else {// "全班"
                        // Reached when "all" is selected alone: deselects it, re-adds the
                        // all-teacher and add chips and unhighlights "all".
                        isEnbaleAll = false;
                        isEnbaleAllTeacher = false;
                        addSendObj(getString(R.string.all_teacher));
                        mAllBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_normal));
                        getAddObjView();
                    }
                } else if (str.equals(
                        getString(R.string.all_teacher))) {// 所有老师
                    // Selecting all-teacher rebuilds the row as "all" plus the highlighted
                    // all-teacher chip.
                    if (isContainViewByTag("add")) {
                        mFlowLayout.removeAllViews();
                        ssList.clear();
                        soList.clear();
                        addSendObj(getString(R.string.all));
                        mAllTeacherBtn = addSendObj(getString(R.string.all_teacher));
                        mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_pressed));
                        isEnbaleAllTeacher = true;
                    } else {// "所有老师未选中"
                        // Deselecting all-teacher only unhighlights it and re-adds the add chip.
                        isEnbaleAllTeacher = false;
                        mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_normal));
                        getAddObjView();
                    }
                } else {
                    // Any other label is an organisation or user chip and is removed.
                    removeViewByText(str);
                }
            } else if (postType.equals("2")) {
                // Type "2" has only the all-teacher chip, so selecting it leaves that single
                // highlighted chip.
                if (str.equals(
                        getString(R.string.all_teacher))) {// 所有老师
                    if (isContainViewByTag("add")) {// 选中
                        mFlowLayout.removeAllViews();
                        soList.clear();
                        ssList.clear();
                        mAllTeacherBtn = addSendObj(getString(R.string.all_teacher));
                        mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_pressed));
                        isEnbaleAllTeacher = true;
                    } else {// "所有老师未选中"
                        isEnbaleAllTeacher = false;
                        mAllTeacherBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_newalbum_sendobj_item_normal));
                        getAddObjView();
                    }
                } else {
                    removeViewByText(str);
                }
            } else {
                // Other post types show no all-recipient chips, so every tap removes a chip.
                removeViewByText(str);
            }
        }

        // Opens AddMessageGroupActivity; its result arrives as REQUEST_CODE_ADD and is merged in
        // onActivityResult.
        private void selSendObj() {
          
        	Intent qunZuIntent = new Intent();
			qunZuIntent.setClass(NewPostActivity.this,
					AddMessageGroupActivity.class);
			qunZuIntent.putExtra(NEW_POST_EXTRA, NEW_POST_EXTRA_VALUE);
			NewPostActivity.this.startActivityForResult(qunZuIntent, REQUEST_CODE_ADD);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.chat_detail_back:
                NewPostActivity.this.finish();
                break;
            case R.id.post_msg:
                // 进行判断 是否为空
                if (feedbackType == 3 && !isPostNotNull) {
                    EjtToast.show(NewPostActivity.this,
                            "请输入投票选项！", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(mTitle.getText().toString().trim())
                        || TextUtils.isEmpty(mContent.getText().toString()
                                .trim())) {
                    EjtToast.show(NewPostActivity.this,
                            "请输入标题或者内容！", Toast.LENGTH_SHORT);
                    return;
                }
                // With no organisation or user chosen, sending still goes ahead if an
                // all-recipient flag is set and its chip is still shown.
                if (soList.size() == 0 && ssList.size() == 0) {
                    if (!(isEnbaleAllTeacher && isContainViewByTag(
                            getString(R.string.all_teacher)))) {// 是否选择全部老师
                        if (!(isEnbaleAll && isContainViewByTag(
                                getString(R.string.all)))) {// 是否选择全班
                        	 EjtToast.show(NewPostActivity.this,
                                     "请选择发送对象",Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }
                SendPostObj sendObj = new SendPostObj();
                sendObj.setOptionItem(opList);
                sendObj.setSOrgin(soList);
                sendObj.setSUser(ssList);
                // The all-recipient choice travels as a special key; because "all" is checked
                // second, it overrides "allteacher" if both hold.
                if (isEnbaleAllTeacher
                        && isContainViewByTag(
                                getString(R.string.all_teacher))) {// 是否选择全部老师(把所有老师当作发送对象了,同组织机构一样对待,所以需要单独写一个标记)
                    sendObj.setSpecialOrginKey("allteacher");
                }
                if (isEnbaleAll
                        && isContainViewByTag(getString(R.string.all))) {// 是否选择全班
                    sendObj.setSpecialOrginKey("all");
                }
                
                // The request carries the serialised options and recipients as JSON; title and
                // content go untrimmed, and trimming is used only in the emptiness check.
                String jsonStr = JSONUtil.getJSonString(sendObj);
                String title = mTitle.getText().toString();
                String content = mContent.getText().toString();
                
                PostMsgRequest.publish(String.valueOf(userid), postType,
				String.valueOf(feedbackType), title, content, jsonStr);
                // After publishing, the form and lists are cleared, the keyboard is hidden and the
                // screen closes.
                mTitle.setText("");
                mContent.setText("");
                noticeSubmit();
                hideImm();
                soList.clear();
                ssList.clear();
                opList.clear();
                finish();
            }
        }

        // Focuses the title so that its window token can be used to hide the soft keyboard.
        private void hideImm() {
            mTitle.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
        }
    };

    /**
     * Removes at most one entry: the first user whose display name matches or, if there is none,
     * the first organisation with that name. Breaking right after the removal means the iterator
     * is not used again after the list changed.
     */
    private void removeFromListByText(String text) {
        // 在ssList查找
        Iterator<SelectedUser> userIt = ssList.iterator();
        boolean isContail = false;
        while (userIt.hasNext()) {
            SelectedUser user = userIt.next();
            if (user.getU_CName().equals(text)) {
                ssList.remove(user);
                isContail = true;
                break;
            }
        }
        if (!isContail) {
            Iterator<SelectedOrgin> orIt = soList.iterator();
            while (orIt.hasNext()) {
                SelectedOrgin org = orIt.next();
                if (org.getO_Name().equals(text)) {
                    soList.remove(org);
                    break;
                }
            }
        }
    }

    private void noticeSubmit() {
        EjtToast.show(this, "已提交", Toast.LENGTH_SHORT);
    }

    /**
     * Selection and vote modes also open a setup screen whose result fills opList; the mode is set
     * even if that screen returns nothing.
     */
    private void radioItemClickHandler(int id) {
        Intent intent = new Intent();
        switch (id) {
        case R.id.msg_type_no:
            feedbackType = 1;
            break;
        case R.id.msg_type_feedback:
            feedbackType = 4;
            break;
        case R.id.msg_type_sel:
            intent.setClass(NewPostActivity.this, SelSetActivity.class);
            NewPostActivity.this.startActivityForResult(intent, REQUEST_CODE_SEL);
            feedbackType = 2;
            break;
        case R.id.msg_type_vote:
            intent.setClass(NewPostActivity.this, VoteSetActivity.class);
            NewPostActivity.this.startActivityForResult(intent, REQUEST_CODE_VOTE);
            feedbackType = 3;
            break;
        }
    }

    /**
     * Click entry point for the feedback-type views, which pass their own id.
     */
    public void onFeedbackTypeClick(View view) {
        radioItemClickHandler(view.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results without data are ignored, so opList and the recipient lists stay as they were.
        if (data != null) {
            switch (requestCode) {
            case REQUEST_CODE_SEL:
                // Selection mode always gets two options, sorted 1 and 2, taken from the
                // two-element array that SelSetActivity returns.
                opList.clear();
                String[] result = data.getStringArrayExtra(REQUEST_SEL_EXTRA);
                PostOptionItem item1 = new PostOptionItem();
                PostOptionItem item2 = new PostOptionItem();
                item1.setItemName(result[0]);
                item1.setSortNumber(1);
                item2.setItemName(result[1]);
                item2.setSortNumber(2);
                opList.add(item1);
                opList.add(item2);
                break;
            case REQUEST_CODE_VOTE:
                opList.clear();
                String[] voteResult = data.getStringArrayExtra(REQUEST_VOTE_EXTRA);
                isPostNotNull = false;
                // Empty entries are skipped and the rest are numbered consecutively, so ["A", "",
                // "B"] yields A as 1 and B as 2 and sets isPostNotNull.
                int pos=1;
                for (int i = 0; i < voteResult.length; i++) {
                    String string =  voteResult[i];
                    if(TextUtils.isEmpty(string)){
                    	continue;
                    }
                    PostOptionItem voteItem = new PostOptionItem();
                    voteItem.setItemName(string);
                    voteItem.setSortNumber(pos++);
                    opList.add(voteItem);
                    if (!isPostNotNull) {
                        isPostNotNull = true;
                    }
                }
                break;
            case REQUEST_CODE_ADD:
               // Merges the returned recipients by name. When a list is empty it takes all of
               // them; otherwise each incoming entry is added unless its name matches an entry
               // that was present before this merge started.
               SelectedObjEntity entity= (SelectedObjEntity) data.getSerializableExtra(NewPostActivity.REQUEST_ADD_EXTRA);
                if(entity!=null){
                	if(soList.size()==0){
                		soList.addAll(entity.getSOrgin());
                	}else{
                		int soListSize=soList.size();
                		for (SelectedOrgin o : entity.getSOrgin()) {
                			boolean isNeedAddFlag=true;
                			for (int i = 0; i < soListSize; i++) {
								SelectedOrgin org=soList.get(i);
								if(org.getO_Name().equals(o.getO_Name())){
									isNeedAddFlag=false;
									break;
								}
							}
                			
                			if(isNeedAddFlag){
                				soList.add(o);
                			}
                			
						}
                    }
                	if(ssList.size()==0){
                		ssList.addAll(entity.getSUser());
                	}else{
                		int ssListSize=ssList.size();
                		for (SelectedUser u : entity.getSUser()) {
                			boolean isNeedAddFlag=true;
                			for (int i = 0;i<ssListSize; i++) {
                				SelectedUser user=ssList.get(i);
                				if(user.getU_CName().equals(u.getU_CName())){
                					isNeedAddFlag=false;
                					break;
                				}
							}
                			
                			if(isNeedAddFlag){
                				ssList.add(u);
                			}
                			
						}
                    }

                    // Rebuilding the chips redraws the whole row to match the merged lists,
                    // including the all-recipient and add chips.
                    refreshSendObj();
                    
                }
                
                
                break;
            }
        }
    }
}

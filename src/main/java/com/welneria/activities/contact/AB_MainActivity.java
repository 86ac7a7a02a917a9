/*
 * Contacts home screen whose buttons lead to the friend search, kindergarten and new-friend
 * screens. onCreate inflates the layout, looks up the buttons in initView, fills a name list in
 * initData, then registers this activity as the click listener in addListener. onClick picks the
 * target screen by view id. The group button is registered but has no case in onClick, so tapping
 * it does nothing.
 */
package com.welneria.activities.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;
import java.util.List;

public class AB_MainActivity extends EJTActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText search_friends;
	private ImageButton addMainFriends;
	private ExpandableListView eListView;
	private LinearLayout btnMykindergaten;//我的幼儿园布局button
	private LinearLayout btnQunzu;//群组布局button
	private LinearLayout btnNewpeple;//新朋友布局button
	private List<String> list;
	private LinearLayout headLayout;
	
	private Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinyin);
		mActivity = this;
		initView();
		initData();
		addListener();
	}
	private void initView() {
		search_friends = (EditText) findViewById(R.id.ab_search_friendsId);
		addMainFriends = (ImageButton) findViewById(R.id.ab_min_addfriendsId);
		btnMykindergaten = (LinearLayout) findViewById(R.id.ab_main_btnMykindergatenId);
		btnQunzu = (LinearLayout) findViewById(R.id.ab_main_btnQunzuId);
		btnNewpeple = (LinearLayout) findViewById(R.id.ab_main_btnNewpepleId);
	}
	/**
	 * Fills list with 25 fixed strings in a set order; it is rebuilt from scratch on each
	 * onCreate.
	 */
	private void initData() {
		list = new ArrayList<String>();
		list.add("张三");list.add("李四");list.add("马五");list.add("牛六");
		list.add("黑七");list.add("王九");list.add("菠菜");list.add("西红柿");
		list.add("茄子");list.add("香蕉");list.add("abcd");list.add("菜花");
		list.add("西瓜");list.add("白菜");list.add("棉被");list.add("房子");
		list.add("面条");list.add("米饭");list.add("瓶子");list.add("箱子");
		list.add("衣服");list.add("鞋子");list.add("门口");list.add("窗户");
		list.add("天线");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_min_addfriendsId://"添加朋友"按钮
			Intent intent = new Intent(mActivity, AB_AddSearcherFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.ab_main_btnMykindergatenId://“我的幼儿园”
			// intent was declared in the first case. Switch cases share one scope, so the later
			// cases reuse that variable and assign a new Intent before starting it.
			intent = new Intent();
			intent.setClass(mActivity, AB_MyKindergartenActivity.class);
			startActivity(intent);
			break;
		case R.id.ab_main_btnNewpepleId://“新朋友”按钮
			intent = new Intent(mActivity, AB_TempFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Must run after initView, because it calls setOnClickListener on the fields that method
	 * assigns; calling it earlier would throw a NullPointerException.
	 */
	private void addListener(){
		// the expandable list view is never bound to a view
		if (eListView != null) {
			eListView.setOnItemClickListener(this);
		}
		btnMykindergaten.setOnClickListener(this);
		btnQunzu.setOnClickListener(this);
		btnNewpeple.setOnClickListener(this);
		addMainFriends.setOnClickListener(this);
	}
	
	/**
	 * Shows a short toast for any row and navigates nowhere.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(mActivity, "listViewItem...", Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows a searchable list of users: each edit to the search box queries UserDAO with the whole
 * current text and hands the matches to the list adapter. Tapping a row opens the information
 * screen for that user, and the add button opens AB_AddSearcherFriendsActivity.
 */
package com.welneria.activities.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welneria.R;
import com.welneria.app.EJTActivity;

import java.util.ArrayList;

public class AB_SearchFriendsActivity extends EJTActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener{
	private ImageButton back,addFriends;//方回按钮
	private EditText mission_list_search_et;
	private ListView listView;
	private AddFriendsAdapter adapter;
	private UserDAO userDAO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_mykindergarten_item);
		// Created before init() so that afterTextChanged, which init wires up, always has a DAO to
		// query.
		userDAO = new UserDAO(this);
		init();		
	}
	
	private void init(){
		back = (ImageButton) findViewById(R.id.back);
		mission_list_search_et = (EditText) findViewById(R.id.mission_list_search_et);
		mission_list_search_et.addTextChangedListener(this);
		addFriends = (ImageButton)findViewById(R.id.addFriendsId);
		listView = (ListView)findViewById(R.id.ab_search_friends_listviewId);
		adapter = new AddFriendsAdapter(this);      
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		addFriends.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Only back and addFriends register this listener, so any id other than back is the add
		// button.
		default:
			
			Intent intent = new Intent(this, AB_AddSearcherFriendsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent(AB_SearchFriendsActivity.this,
				AB_InformationActivity.class);
		User user = (User) adapter.getItem(position);
		// The numeric user id travels as a string under "userid"; AB_SearchFriendsCNameActivity
		// passes the same two extras for the same screen.
		intent.putExtra("userid", String.valueOf(user.getUserID()));
		intent.putExtra("friendloginname", user.getU_LoginName());
		startActivity(intent);
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Runs after every edit, including deletions; an emptied box queries with an empty string.
		ArrayList<User> userlist = userDAO.getMatchingUser(arg0.toString());
		adapter.setScreening(userlist);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

}

/*
 * Shows the card number and card holder name bound to the current user, which are loaded once in
 * the background when the screen opens. onCreate builds the view holder, attaches the listeners,
 * then starts StudentCardAsynTask, whose onPostExecute fills the two value fields. Touching either
 * row recolors it by hand and, on release, opens BoundCardEidActivity. The back arrow closes the
 * screen.
 */
package com.welneria.activities.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.StudentCardReponse;
import com.welneria.api.user.StudentCardRequest;
import com.welneria.app.EJTActivity;
import com.welneria.bean.StudentCard;

public class BoundCardActivity extends EJTActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Holds every view looked up in initViews; it is set once per onCreate and read by the
	 * listeners and by the async task's result handler.
	 */
	private ViewHolder mViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentcard_layout);
		// initViews must run first, because initEvents and the task's result handler both
		// dereference the holder's fields, which stay null until it fills them.
		initViews();
		initEvents();
		initData();
	}
	
	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		// The back arrow and the title are looked up inside the top bar view rather than in the
		// whole layout.
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.bound_title);
		mViewHolder.rl_item_eid = findViewById(R.id.rl_item_eid);
		mViewHolder.rl_item_name = findViewById(R.id.rl_item_name);
		mViewHolder.tx_eid = (TextView) findViewById(R.id.tx_eid);
		mViewHolder.tx_eid_value = (TextView) findViewById(R.id.tx_eid_value);
		mViewHolder.tx_name = (TextView) findViewById(R.id.tx_name);
		mViewHolder.tx_name_value = (TextView) findViewById(R.id.tx_name_value);
		mViewHolder.btnCancelBind = (Button) findViewById(R.id.btn_cancel_bind);
	}
	
	private void initEvents() {
		mViewHolder.top_back.setOnClickListener(this);
		mViewHolder.rl_item_eid.setOnTouchListener(this);
		mViewHolder.rl_item_name.setOnTouchListener(this);
		mViewHolder.btnCancelBind.setOnTouchListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The press look is drawn by hand: ACTION_DOWN sets white text and the pressed background,
		// while ACTION_UP or ACTION_CANCEL restores the normal colors and background; only ACTION_UP
		// then navigates. Returning true consumes every event on the registered views.
		switch (v.getId()) {
		// Top row: it uses the top-row pressed and normal drawables.
		case R.id.rl_item_eid:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mViewHolder.tx_eid.setTextColor(Color.WHITE);
				mViewHolder.tx_eid_value.setTextColor(Color.WHITE);
				mViewHolder.rl_item_eid.setBackgroundResource(R.drawable.more_item_top_pressed);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mViewHolder.tx_eid.setTextColor(Color.parseColor("#323232"));
				mViewHolder.tx_eid_value.setTextColor(Color.parseColor("#6b6b6b"));
				mViewHolder.rl_item_eid.setBackgroundResource(R.drawable.more_item_top_normal);
				// ACTION_CANCEL shares the restore step above, so a cancelled gesture only puts
				// the normal look back and opens nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Toast.makeText(this, "我的信息", Toast.LENGTH_SHORT).show();
					startIntent(BoundCardEidActivity.class);
				}
				break;
			}
			break;
		// The bottom row mirrors the top row with the bottom-row drawables and opens the same
		// BoundCardEidActivity on release.
		case R.id.rl_item_name:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mViewHolder.tx_name.setTextColor(Color.WHITE);
				mViewHolder.tx_name_value.setTextColor(Color.WHITE);
				mViewHolder.rl_item_name.setBackgroundResource(R.drawable.more_item_bottom_pressed);
				
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mViewHolder.tx_name.setTextColor(Color.parseColor("#323232"));
				mViewHolder.tx_name_value.setTextColor(Color.parseColor("#6b6b6b"));
				mViewHolder.rl_item_name.setBackgroundResource(R.drawable.more_item_bottom_normal);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Toast.makeText(this, "我的信息", Toast.LENGTH_SHORT).show();
					startIntent(BoundCardEidActivity.class);
				}
				break;
			}
			break;
		}
		return true;
	}
	/**
	 * Starts the given activity class with an explicit intent from this screen; no extras are
	 * attached.
	 */
	private void startIntent(Class<?> activity){
		Intent intent=new Intent(BoundCardActivity.this,activity);
		startActivity(intent);
	}
	
	/**
	 * Plain field bag filled by initViews, so each view is looked up only once.
	 */
	class ViewHolder{
		View top_layout;
		View top_back;
		TextView top_title;
		View rl_item_eid;
		View rl_item_name;
		TextView tx_eid;
		TextView tx_eid_value;
		TextView tx_name;
		TextView tx_name_value;
		Button btnCancelBind;
	}
	
	private void initData() {
		// execute() passes no arguments, and doInBackground never reads params, so the String type
		// parameter carries nothing.
		new StudentCardAsynTask().execute();
	}
	
	class StudentCardAsynTask extends AsyncTask<String, Void, StudentCardReponse> {
		@Override
		protected StudentCardReponse doInBackground(String... params) {
			// Runs on a worker thread; userid from the base activity is turned into a string by
			// concatenating an empty string.
			return StudentCardRequest.StudentCardInfo(userid + "");
		}
		@Override
		protected void onPostExecute(StudentCardReponse result) {
			super.onPostExecute(result);
			// A null response, or one without a card object, leaves the value fields with their
			// layout text and shows no message.
			if (result == null) {
				return;
			}
			if (result.getObj() != null) {
				StudentCard card = result.getObj();
				mViewHolder.tx_eid_value.setText(card.getS_CardNumber());
				mViewHolder.tx_name_value.setText(card.getS_CardUserName());
			}
		}

	}
}

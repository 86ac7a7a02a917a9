/*
 * Shows the bind layout with a back arrow that closes the screen and a commit button whose touches
 * all go to onTouch.
 */
package com.welneria.activities.more;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.EJTActivity;

public class BoundCardEidActivity extends EJTActivity implements View.OnClickListener, View.OnTouchListener {
	
	private ViewHolder mViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding_layout);
		initViews();
	}
	
	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setOnClickListener(this);
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.bound_title);
		mViewHolder.btn_commit = (Button) findViewById(R.id.btn_commit);
		mViewHolder.btn_commit.setOnTouchListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks each touch on the commit button as handled, so its default pressed
		// and click handling don't run; nothing else happens.
		return true;
	}

	/**
	 * Holds the views found once in initViews.
	 */
	class ViewHolder{
		View top_layout;
		View top_back;
		TextView top_title;
		Button btn_commit;
	}
}

/*
 * Collects up to six vote options typed into six text fields and hands them back to the calling
 * screen. Both backClick and finishSet return the six texts as a String array under "VOTE_EXTRA"
 * with RESULT_OK, so leaving by the back handler still delivers what was typed.
 */
package com.welneria.activities.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welneria.R;
import com.welneria.app.EJTActivity;

public class VoteSetActivity extends EJTActivity {

	private EditText voteItem1;
	private EditText voteItem2;
	private EditText voteItem3;
	private EditText voteItem4;
	private EditText voteItem5;
	private EditText voteItem6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_set_activity);
		initViews();

	}

	private void initViews() {
		voteItem1 = (EditText) findViewById(R.id.vote_item1);
		voteItem2 = (EditText) findViewById(R.id.vote_item2);
		voteItem3 = (EditText) findViewById(R.id.vote_item3);
		voteItem4 = (EditText) findViewById(R.id.vote_item4);
		voteItem5 = (EditText) findViewById(R.id.vote_item5);
		voteItem6 = (EditText) findViewById(R.id.vote_item6);
	}

	public void backClick(View view) {
		finishSet(view);
	}

	public void finishSet(View view) {
		// Reuses the launching intent, so any extras the caller sent come back together with the
		// vote array.
		Intent intent = getIntent();
		// Keeps field order and turns blank fields into empty strings, so the array always has six
		// entries.
		String arr[] = { voteItem1.getText().toString(),
				voteItem2.getText().toString(),
				voteItem3.getText().toString(),
				voteItem4.getText().toString(),
				voteItem5.getText().toString(),
				voteItem6.getText().toString() };
		intent.putExtra("VOTE_EXTRA", arr);
		setResult(RESULT_OK, intent);
		finish();
	}
}

/*
 * Collects the two option labels for a selection-type post and returns them to NewPostActivity as
 * a two-element array under REQUEST_SEL_EXTRA. An empty field falls back to the join or not-join
 * string resource.
 */
package com.welneria.activities.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welneria.R;
import com.welneria.app.EJTActivity;

public class SelSetActivity extends EJTActivity {
    private EditText mPosContent;
    private EditText mNagContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_set_activity);
        initViews();
    }
    
    private void initViews() {
        mPosContent = (EditText) findViewById(R.id.pos_content);
        mNagContent = (EditText) findViewById(R.id.nag_content);
    }

    /**
     * Tapping back also submits the labels, so this path returns both options as well.
     */
    public void backClick(View view) {
        finishSet(view);
    }

    public void finishSet(View view) {
        // The launching intent is reused to carry the result back.
        Intent intent = this.getIntent();
        String[] arr = new String[2];
        String sel1 = mPosContent.getText().toString();
        if (TextUtils.isEmpty(sel1)) {
            sel1 = getString(R.string.join);
        }
        arr[0] = sel1;
        String sel2 = mNagContent.getText().toString();
        if (TextUtils.isEmpty(sel2)) {
            sel2 = getString(R.string.not_join);
        }
        arr[1] = sel2;
        intent.putExtra(NewPostActivity.REQUEST_SEL_EXTRA, arr);
        
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}

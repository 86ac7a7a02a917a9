/*
 * Sends free-text feedback for the current user. onCreate finds the back and commit buttons and
 * the text field, wires both buttons to onClick and runs an empty initData. Commit reads the text
 * on the main thread and hands it to FeedBackAsynTask. The task shows a progress dialog and calls
 * FeedBackRequest.Sumbit with the inherited userid. It then closes the screen or shows a toast,
 * according to the error and sub codes returned.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.FeedBackRequest;
import com.welneria.api.user.FeedBackResponse;
import com.welneria.app.EJTActivity;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;

//意见反馈页面
public class FeedBackActivity extends EJTActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        initViews();
        initEvents();
        initData();
    }

    /**
     * Filled by initViews; initEvents and onClick read it, so initViews must run first.
     */
    private ViewHolder mViewHolder;

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.top_back = (ImageView) findViewById(R.id.top_back);
        mViewHolder.top_commit = (ImageView) findViewById(R.id.top_commit);
        mViewHolder.ed_feedBack = (EditText) findViewById(R.id.ed_feedback);
    }

    private void initEvents() {
        mViewHolder.top_back.setOnClickListener(this);
        mViewHolder.top_commit.setOnClickListener(this);
    }

    /**
     * Nothing to load; the field starts empty.
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // Matched by resource id, so any view with one of these ids triggers the action.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_commit:
                // The text is read here on the main thread and passed as the task parameter, so
                // the background step never touches the view; empty text is sent without a check.
                String content = mViewHolder.ed_feedBack.getText().toString();
                new FeedBackAsynTask().execute(content);
                break;
            default:
                break;
        }
    }

    private class ViewHolder {
        ImageView top_back;
        ImageView top_commit;
        EditText ed_feedBack;
    }

    class FeedBackAsynTask extends AsyncTask<String, Void, FeedBackResponse> {

        ProgressDialog dialog = null;

        @Override
        protected FeedBackResponse doInBackground(String... params) {
            return FeedBackRequest.Sumbit(String.valueOf(userid), params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogUtil.showDialog(FeedBackActivity.this, "提交反馈", "正在提交，请稍候。。。");
        }

        @Override
        protected void onPostExecute(FeedBackResponse result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so a null result or null error leaves the
            // screen open with no message.
            DialogUtil.dismiss(dialog);
            if (result != null) {
                ApiError error = result.getError();
                if (error != null) {
                    // Success closes the screen without a toast.
                    if (error.getErrCode() == 0 && (error.getSubCode() == 0 || error.getSubCode() == 1)) {
                        finish();
                    } else if (error.getErrCode() == 0 && (error.getSubCode() == 2 || error.getSubCode() == 3)) {
                        Toast.makeText(FeedBackActivity.this, "提交失败，系统出现错误", Toast.LENGTH_SHORT).show();
                    } else if (error.getErrCode() == 1) {
                        Toast.makeText(FeedBackActivity.this, "提交失败" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}

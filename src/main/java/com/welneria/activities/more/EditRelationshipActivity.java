/*
 * Lets the user edit a relationship text and save it to the server. onCreate builds the views,
 * wires the back and save buttons, then prefills the field from the "relationship" intent extra.
 * It must run in that order because the later steps read the holder that the first step fills.
 * Saving runs ChangeNameAsynTask, which shows a progress dialog and sends the field text with the
 * inherited userid in the background. On a success code it stores the text under "relationShip" in
 * preferences, sets result 101 and closes; back just closes.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.ChangeRelationshipRequest;
import com.welneria.api.user.ModifyRelationshipResponse;
import com.welneria.app.EJTActivity;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class EditRelationshipActivity extends EJTActivity implements View.OnClickListener {
    private ViewHolder mViewHolder;
    /**
     * Read from the "relationship" extra in initDatas; null when the extra is absent.
     */
    private String oldRelationship;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editrelationship_layout);
        initViews();
        initEvents();
        initDatas();
    }

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.top_layout = findViewById(R.id.top_layout);
        // Back and title are looked up inside top_layout, while save is looked up from the whole
        // activity layout.
        mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
        mViewHolder.top_back.setVisibility(View.VISIBLE);
        mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
        mViewHolder.top_title.setText(R.string.edit_relationship_title);
        mViewHolder.top_save = findViewById(R.id.top_save);
        mViewHolder.top_save.setVisibility(View.VISIBLE);
        mViewHolder.ed_relationship = (EditText) findViewById(R.id.ed_relationship);

    }

    private void initEvents() {
        mViewHolder.top_save.setOnClickListener(this);
        mViewHolder.top_back.setOnClickListener(this);
    }

    private void initDatas() {
        this.oldRelationship = getIntent().getStringExtra("relationship");
        if (oldRelationship != null) {
            mViewHolder.ed_relationship.setText(oldRelationship);
        } else {
            // A missing extra leaves the field empty rather than showing the text "null".
            mViewHolder.ed_relationship.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the holder fields, so both buttons must be
        // the same instances stored in initViews.
        if (v == mViewHolder.top_back) {
            finish();
        } else if (v == mViewHolder.top_save) {
            new ChangeNameAsynTask().execute();
        }
    }

    class ViewHolder {
        View top_layout;
        View top_save;
        View top_back;
        TextView top_title;
        EditText ed_relationship;
    }


    /**
     * The dialog opened in onPreExecute is dismissed first thing in onPostExecute, whatever the
     * result.
     */
    class ChangeNameAsynTask extends AsyncTask<Void, Void, ModifyRelationshipResponse> {
        ProgressDialog dialog = null;
        private String realtionship;

        @Override
        protected ModifyRelationshipResponse doInBackground(Void... params) {
            // The text is read when the background step starts, so the value sent is what the
            // field holds at that moment; an empty field is sent as an empty string.
            realtionship = mViewHolder.ed_relationship.getText().toString();
            return ChangeRelationshipRequest.ChangeRelationName(String.valueOf(userid), realtionship);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogUtil.showDialog(EditRelationshipActivity.this, "温馨提示", "修改中，请稍候...");
        }

        @Override
        protected void onPostExecute(ModifyRelationshipResponse result) {
            super.onPostExecute(result);
            DialogUtil.dismiss(dialog);
            // A null response or a null error object ends here with nothing shown, and the screen
            // stays open.
            if (result != null) {
                com.welneria.app.bean.Error error = result.getError();
                if (error != null) {
                    // A null or empty message counts as success only with sub code 0 or 1.
                    if ((error.getErrMsg() == null || error.getErrMsg().equals("")) && (error.getSubCode() == 0 || error.getSubCode() == 1)) {
                        Toast.makeText(EditRelationshipActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // The local copy is updated only when loadConfig reports the preferences
                        // loaded; result 101 and finish happen either way.
                        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EditRelationshipActivity.this);
                        mSmkConfig.loadConfig();
                        if (mSmkConfig.isLoadConfig()) {
                            mSmkConfig.setString("relationShip", mViewHolder.ed_relationship.getText().toString());
                        }
                        setResult(101);
                        finish();
                    } else {
                        // Any other sub code, or a non-empty message, lands here; a null message
                        // is appended as the text "null".
                        Toast.makeText(EditRelationshipActivity.this, "修改失败" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }

    }

}

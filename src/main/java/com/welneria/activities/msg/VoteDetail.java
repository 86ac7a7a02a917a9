/*
 * Displays the vote detail layout and adds no behaviour beyond setting the content view.
 */
package com.welneria.activities.msg;

import android.app.Activity;
import android.os.Bundle;

import com.welneria.R;

public class VoteDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_detail_activity);
    }
    
}

/*
 * Supplies the free-text feedback view, inflated with no parent, so the caller must add it to a
 * container itself.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welneria.R;

public class ExtraFeedback extends ExtraContent {

    @Override
    public View getExtraView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.chat_extra_feedback, null);
    }
}

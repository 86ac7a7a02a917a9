package com.welneria.activities.contact;

import android.content.Context;
import android.util.AttributeSet;

import com.welneria.activities.friends.CircleImageView;

/**
 * 联系人列表中的圆形头像
 */
public class HeadRoundImageView extends CircleImageView {

	public HeadRoundImageView(Context context) {
		super(context);
	}

	public HeadRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

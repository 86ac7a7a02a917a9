package com.welneria.action.pinyin;

import android.content.Context;
import android.util.AttributeSet;

import com.welneria.activities.contact.SideBar2;

/**
 * 通讯录右侧的字母索引条
 */
public class SideBar extends SideBar2 {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package com.pelvirel.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

/**
 * 自定义颜色的确认对话框
 *
 * The first colour resource is the dialog's background, the second the colour of the message
 * and button texts. The confirm button calls the listener; the cancel button only closes.
 */
public class CustomAlertDialog extends AlertDialog {
	private int textColor;

	/**
	 * 按钮点击回调
	 */
	public interface OnClickListener {
		void onClick(DialogInterface dialog, int which);
	}

	public CustomAlertDialog(Context context, String message, int backgroundColorRes,
			int textColorRes, final OnClickListener listener) {
		super(context);
		textColor = context.getResources().getColor(textColorRes);
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(backgroundColorRes)));
		setMessage(message);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	/**
	 * The message and button views exist only once the dialog is shown, so they are coloured
	 * here.
	 */
	@Override
	public void show() {
		super.show();
		((TextView) findViewById(android.R.id.message)).setTextColor(textColor);
		getButton(BUTTON_POSITIVE).setTextColor(textColor);
		getButton(BUTTON_NEGATIVE).setTextColor(textColor);
	}
}

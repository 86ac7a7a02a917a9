package com.pelvirel.components;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框工具类
 */
public class AlertDialogUtil {
	/**
	 * 显示带确定按钮的提示框
	 * @param context 上下文
	 * @param title 标题
	 * @param message 消息
	 */
	public static AlertDialog showDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 显示自定义颜色的确认框
	 * @param context 上下文
	 * @param message 消息
	 * @param backgroundColorRes 背景颜色资源
	 * @param textColorRes 文字颜色资源
	 * @param listener 确定按钮回调
	 */
	public static CustomAlertDialog showCustomDialog(Context context, String message,
			int backgroundColorRes, int textColorRes, CustomAlertDialog.OnClickListener listener) {
		CustomAlertDialog dialog = new CustomAlertDialog(context, message, backgroundColorRes,
				textColorRes, listener);
		dialog.show();
		return dialog;
	}
}

package com.pelvirel.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义对话框
 */
public class DialogUtil {
    /**
     * 显示进度条
     * @param context 上下文Context
     * @param title 标题
     * @param message 消息
     */
    public static ProgressDialog showDialog(Context context, String title, String message) {
        // Not cancelable, so the back key and outside touches leave it open and the caller must
        // dismiss the returned dialog.
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
        return mDialog;
    }

    /**
     * 显示可取消进度条
     * @param context 上下文Context
     * @param title 标题
     * @param message 消息
     */
    public static ProgressDialog showDialogCancellable(Context context, String title, String message) {
        // Cancelable, so the back key closes it without the caller's involvement.
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setCancelable(true);
        mDialog.show();
        return mDialog;
    }

    /**
     * 显示带文本进度条
     * @param context 上下文Context
     * @param title 标题
     * @param message 消息
     */
    public static ProgressDialog showDialog(Context context, String title, String message, String ok) {
        // Left at the dialog's default cancelability, and the ok button closes it through
        // dismiss().
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton(ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss(dialog);
            }
        });
        mDialog.show();
        return mDialog;
    }
    /**
     * 水平样式d进度显示框
     * @param context	上下文
     * @param title		标题
     * @param message	提示消息
     * @return
     */
    public static ProgressDialog showHoriDialog(Context context, String title, String message){
    	ProgressDialog m_prDialog = new ProgressDialog(context);
        m_prDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为水平进度条
        m_prDialog.setProgress(0);//设置当前进度
        // With max 100, setProgress(n) reads as a percentage, e.g. setProgress(45) fills 45 of
        // 100.
        m_prDialog.setMax(100);
        m_prDialog.setTitle(title);
        m_prDialog.setMessage(message);
        m_prDialog.show();
    	return m_prDialog;
    }
    /**
     * 取消对话框
     */
    public static void dismiss(DialogInterface d) {
        // A null dialog is ignored, so callers may pass a dialog they never created.
        if (d != null) {
            d.dismiss();
            d.cancel();
            System.gc();
        }
    }
}

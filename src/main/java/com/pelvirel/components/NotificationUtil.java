/*
 * Posts, updates and cancels status-bar notifications. Each method first checks the application's
 * package name with StringUtil.isPackageName and does nothing when that check fails. A posted
 * notification's id is its own hashCode, so changeNotification and cancelNotification reach the
 * entry only when given the object a showNotification call returned. Tapping either kind of
 * notification launches the given activity class.
 */
package com.pelvirel.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelvirel.utils.StringUtil;

/**
 * 通知栏
 * @description 通知栏 可以用与前台显示中
 */
public class NotificationUtil {
    /**
     * 显示通知栏
     * @param context 上下文Context
     * @param iconResid	  图标资源ID
     * @param tickerText	提示显示文本
     * @param contentTitle	标题
     * @param contentText	通知文本
     * @param backActivityCls 返回界面Activity class
     * @return Notification
     */
    public static Notification showNotification(Context context,int iconResid,CharSequence tickerText,CharSequence contentTitle,CharSequence contentText,Class<?> backActivityCls){
    	// When the check fails nothing is posted and the caller receives null.
    	if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
    		return null;
    	}
    	NotificationManager m_nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// The no-argument constructor sets no event time, unlike the layout variant below.
    	Notification m_notification = new Notification();
    	 //这里点击了返回主程序，不过一般还是要点击后销毁的
       Intent intent = new Intent(context, backActivityCls); 
       // Request code 0 with no flags, so calls targeting the same activity class get matching
       // PendingIntents, which Android treats as one.
       PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0); 

       m_notification.icon = iconResid; //设置图标
       m_notification.tickerText = tickerText; 
       // Fills the standard title and text layout and attaches contentIntent as the tap action.
       m_notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
      
       // The object's hashCode becomes the id; changeNotification and cancelNotification compute
       // it the same way.
       m_nm.notify(m_notification.hashCode(), m_notification); 
       return m_notification;
    }
    /**
     * 显示通知栏
     * @param context 上下文Context
     * @param iconResid	  图标资源ID
     * @param tickerText	提示显示文本
     * @param layoutResid	通知布局ID
     * @param backActivityCls 返回界面Activity class
     * @return Notification
     */
    public static Notification showNotification(Context context,int iconResid,CharSequence tickerText,int layoutResid,Class<?> backActivityCls)
    {
    	if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
    		return null;
    	}
    	NotificationManager m_nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// This constructor sets icon, ticker text and the current time in milliseconds as the
    	// event time.
    	Notification m_notification = new Notification(iconResid, tickerText,
    			System.currentTimeMillis());
    	
        //这里点击了返回主程序，不过一般还是要点击后销毁的
        Intent intent = new Intent(context,backActivityCls); 
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0); 
        m_notification.contentIntent = contentIntent;

        //自定义视图 
        m_notification.contentView =  new RemoteViews(context.getApplicationContext().getPackageName(), layoutResid); 
        // The custom layout from layoutResid is shown as inflated, with none of its views filled
        // here.
        m_nm.notify(m_notification.hashCode(), m_notification);
        return m_notification;
    }
    /**
     * 修改通知
     * @param context 上下文
     * @param notification
     * void
     */
    public static void changeNotification(Context context, Notification notification){
    	if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
    		return;
    	}
    	NotificationManager m_nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reposting under the same id replaces the shown entry, so field changes made to the
		// object appear in place.
		m_nm.notify(notification.hashCode(), notification);
    }
    /**
     * 取消通知栏 (删除)
     * @param context 上下文Context
     * @param notification Notification对象
     */
    public static void cancelNotification(Context context,Notification notification)
    {
    	if(!StringUtil.isPackageName(context.getApplicationInfo().packageName)){
    		return;
    	}
    	NotificationManager m_nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	// Removes the entry by the same hashCode-derived id used when it was posted.
    	m_nm.cancel(notification.hashCode());
    	System.gc();
    }
}

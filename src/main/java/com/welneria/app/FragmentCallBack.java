/*
 * Contract a hosting activity implements so its fragments can read and set friend-circle update
 * state and praise counts, and reach the main activity and the background service.
 */
package com.welneria.app;

import com.welneria.activities.MainActivity;
import com.welneria.service.EjtMainService;

public interface FragmentCallBack {
	/** 设置好友圈更新提醒图片 **/
	public void setFrdFragArticleUpdate(int type, int avatarid);

	/** 获取好友圈更新提醒图片集合 **/
	public int[] getFrdFragArticleUpdate();

	/** 是否有未读的好友圈信息 **/
	public boolean getFrdFragNewPublish();

	/** 设置/重置好友圈更新标志位 **/
	public void setFrdFragNewPublish(boolean newPublish);

	/** 获取赞的数目 **/
	public int getPraisedNum();

	/** 设置赞的数目 **/
	public void setPraisedNum(int praisedNum);

	/** 获取父activity的引用 **/
	public MainActivity getMainActivity();

	/** 获取后台服务实例 **/
	public EjtMainService getService();

}

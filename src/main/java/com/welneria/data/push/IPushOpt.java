/*
 * Contract for per-user storage of push messages: add one, delete one or all, list all, or read
 * one page.
 */
package com.welneria.data.push;

import java.util.List;

public interface IPushOpt {

	/**
	 * @param uo_userId
	 * @param longTime Push消息保存到本地的时间 
	 * @param pushMsg 百度Push消息
	 */
	public void add(int uo_userId,String longTime, PushMsg pushMsg);
	
	
	public int delete(int uo_userId, PushMsg pushMsg);
	
	public int deleteAll(int uo_userId);
	public List<PushMsg> query(int uo_userId);
	
	public List<PushMsg> queryPage(int UserId,int pageNum,int pageSize);
	
}

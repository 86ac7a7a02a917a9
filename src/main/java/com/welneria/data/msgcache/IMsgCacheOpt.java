/*
 * Contract for adding, removing and listing cached Msg objects per user, including a paged read.
 */
package com.welneria.data.msgcache;

import com.welneria.bean.Msg;

import java.util.List;

public interface IMsgCacheOpt {

	public void add(int uo_userId, Msg msg);
	
	public void delete(int uo_userId, int postID);
	
	public List<Msg> find(String uo_userId);
	
	public List<Msg> findBeyound(int uo_userId, int offset, int max);
	
}

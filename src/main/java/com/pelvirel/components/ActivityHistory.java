package com.pelvirel.components;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面Activity 集合管理类
 *@description 界面Activity 集合管理类
 *
 */
public class ActivityHistory {
	/**
	 * The list is created on the first add, and every method treats null as an empty history.
	 */
	public static List<Activity> historys = null;
	
	/**
	 * 添加
	 * @param activity
	 */
	public static void add(Activity activity){
		if(historys == null){
			historys = new ArrayList<Activity>();
		}
		historys.add(activity);
	}
	/**
	 * 获取
	 * @param index 结合索引
	 * @return
	 */
	public static Activity getActivity(int index){
		if(historys == null || historys.size() <= index){
			return null;
		}
		return historys.get(index);
	}
	/**
	 * 根据Activity 获取索引
	 * @param activity Activiyt对象
	 * @return int
	 */
	public static int getIndex(Activity activity){
		if(historys != null){
			for(int i = 0; i < historys.size(); i++){
				// Matches by identity, not by equals.
				if(historys.get(i) == activity){
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * 删除
	 * @param index 索引
	 * @return boolean
	 */
	public static boolean remove(int index){
		if(historys == null || historys.size() <= index){
			return false;
		}
		historys.remove(index);
		return true;
	}
	/**
	 * 删除
	 * @param activity Activity对象
	 * @return boolean
	 */
	public static boolean remove(Activity activity){
		if(historys == null){
			return false;
		}
		return historys.remove(activity);
	}
	/**
	 * 删除其他Activity 除了不是这个activity
	 * @param activity Activity对象
	 */
	public static void removeOther(Activity activity){
		// Each pass reads historys at index, not i, and index only moves past a kept entry. The
		// whole list is walked only if finish() removes each finished activity from historys.
		int index = 0;
		if(historys != null){
			int count = historys.size();
			for(int i = 0; i < count; i++){
				Activity activity2 = historys.get(index);
				if(activity2 == activity){
					index++;
				}else{
					activity2.finish();
				}
			}
		}
	}
	/**
	 * 删除其他activity 除了不是这个cls
	 * @param cls Activity 类名
	 */
	public static void removeOther(Class<?> cls){
		int index = 0;
		if(historys != null){
			int count = historys.size();
			for(int i = 0; i < count; i++){
				Activity activity2 = historys.get(index);
				// Exact class match, so subclasses of cls are finished too.
				if(activity2.getClass() == cls){
					index++;
				}else{
					activity2.finish();
				}
			}
		}
	}

	/**
	 * 删除所有
	 */
	public static void removeAll(){
		if(historys != null){
			int count = historys.size();
			for(int i = 0; i < count; i++){
				// Always reads element 0, so this relies on finish() removing each entry from
				// historys.
				Activity activity2 = historys.get(0);		
				activity2.finish();
			}
		}
	}
}

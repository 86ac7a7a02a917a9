/*
 * Constants for push handling: numeric push-type codes and string suffixes for per-user stored
 * values. Every suffix starts with an underscore. The last five constants repeat the exact strings
 * of the last five user-prefixed ones, so either name gives the same key.
 */
package com.welneria.ybpush;

public class PushPrefConstants 
{
	/**
	 * The codes run consecutively from 1 to 13. By name, each one pairs with the user-prefixed
	 * suffix listed in the same position below.
	 */
	public static final int YBPUSH_NOTICE = 1;
	public static final int YBPUSH_ATTEND = 2;
	public static final int YBPUSH_SCHOOLALBUM = 3;
	public static final int YBPUSH_TEACHCONTENT = 4;
	public static final int YBPUSH_HEARTHCARE = 5;
	public static final int YBPUSH_NEWFRIEND = 6;
	public static final int YBPUSH_NEWSPACE = 7;
	public static final int YBPUSH_SUBSCRIBE = 8;
	public static final int YBPUSH_SHOWCLASS = 9;
	public static final int YBPUSH_CANPUBLISH = 10;
	public static final int YBPUSH_SHOWSPACE = 11;
	public static final int YBPUSH_FORBIDLOGIN = 12;
	public static final int YBPUSH_CANPARENTCHAT = 13;
	
	public final static String CurrentUser = "curruserid=";
	
	public static final String userNoticeNum = "_noticeNum";
	public static final String userAttendNum = "_attendNum";
	public static final String userAlbumNum = "_albumNum";
	public static final String userTeachContentNum = "_teachContentNum";
	public static final String userHearthcareNum = "_hearthcareNum";
	public static final String userNewFriendNum = "_newFriendNum";
	public static final String userNewSpaceNum = "_newSpaceNum";
	public static final String userSubscribes = "_subscribes";
	public static final String userShowClass = "_isShowClass";
	public static final String userCanPublish = "_canPublish";
	public static final String userShowSpace = "_isShowSpace";
	public static final String userFrobidLogin = "_isForbidLogin";
	public static final String userCanParentChat = "_canParentChat";
	
	/**
	 * 订阅时间间隔
	 */
	public static final int SUBREQUEST_INTERVAL = 30 * 60 * 1000;

	/**
	 * These hold the same values as userShowClass through userCanParentChat, so the two sets can
	 * be used interchangeably.
	 */
	public static final String ShowClass = "_isShowClass";
	public static final String CanPublish = "_canPublish";
	public static final String ShowSpace = "_isShowSpace";
	public static final String ForbidLogin = "_isForbidLogin";
	public static final String CanParentChat = "_canParentChat";
	
}

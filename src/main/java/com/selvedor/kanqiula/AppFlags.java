/*
 * Holds process-wide static booleans that pages read and set to remember whether their data was
 * already loaded and whether the no-network dialog was shown; all start false.
 */
package com.selvedor.kanqiula;

/**
 * 进程内的全局标记：各页面数据是否已加载过，无网络提示是否已弹出
 */
public class AppFlags {

	/** 无网络提示只弹一次 */
	public static boolean networkDialogShown = false;

	/** 资讯页的三个标签 */
	public static boolean firstTabLoaded = false;
	public static boolean secondTabLoaded = false;
	public static boolean focusTabLoaded = false;

	/** 赛事页的两页 */
	public static boolean eventsLoaded = false;
	public static boolean secondEventsLoaded = false;

	/** 聊天室页的两页 */
	public static boolean roomsLoaded = false;
	public static boolean secondRoomsLoaded = false;
}

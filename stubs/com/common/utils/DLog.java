/* common-utils 库的替代品（stubs/）：经 android.util.Log 输出日志 */
package com.common.utils;

import android.util.Log;

/**
 * 说明：调试日志，统一使用一个tag
 *
 * */
public class DLog {

	private static final String TAG = "DLog";

	/** 说明：tag 为 DEBUG 级别可输出时才算调试状态 */
	public static boolean isDebug(){

		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void d(String msg){

		Log.d(TAG, msg);
	}

	public static void e(String msg){

		Log.e(TAG, msg);
	}

	public static void e(Throwable e){

		Log.e(TAG, String.valueOf(e), e);
	}
}

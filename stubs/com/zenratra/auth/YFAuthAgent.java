/* 登录模块的简单替身（stubs/）：保存登录的用户与应用包名，不做真正的登录 */
package com.zenratra.auth;

import android.content.Context;

import com.zenratra.auth.data.YFUser;

/**
 * 说明：登录模块入口
 *
 * */
public class YFAuthAgent {

	private static YFUser authUser;

	private static String pkg;

	/** 说明：以应用的包名登录用户，user 为 null 即退出登录 */
	public static void setAuthUser(Context context, YFUser user){

		pkg = context.getPackageName();
		authUser = user;
	}

	public static YFUser getAuthUser(){

		return authUser;
	}

	public static String getPkg(){

		return pkg;
	}
}

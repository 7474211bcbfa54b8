/* 登录模块的简单替身（stubs/）：登录的用户 */
package com.zenratra.auth.data;

/**
 * 说明：登录的用户
 *
 * */
public class YFUser {

	private final String userid;

	public YFUser(String userid){

		this.userid = userid;
	}

	public String getUserid(){

		return userid;
	}
}

/*
 * Gives a game static access to cloud save data for the logged-in user. Values are staged with set
 * in a shared map and sent together by save, while query, queryAll, delete and deleteAll call
 * RequestHelper directly. Every network call first checks isAble, so without a user that has a
 * non-empty id the callback fails at once and nothing is sent. set, save and save's completion
 * handler all hold the class lock while they touch the staged map.
 */
package com.zenratra.storage;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.data.YFUser;
import com.zenratra.storage.data.RequestHelper;

import java.util.HashMap;
import java.util.Map;

public class YFStorageAgent {

	/* 待保存的map，作为中间缓存，可以保存多个存档 */
	private static HashMap<String,String> ready2Save = new HashMap<String, String>();

	/**
	 * 判断云存档是否可用
	 * @return
	 */
	public static boolean isAble(){

		// Both a missing user and a user with an empty id count as unavailable. This is stricter
		// than RequestHelper, which rejects only a null user.
		YFUser authUser = YFAuthAgent.getAuthUser();

		// 只有存在用户的前提下，才能进行存档请求
		if(authUser == null || TextUtils.isEmpty(authUser.getUserid())){

			return false;

		}//if

		// 存在用户，云存可用
		return true;
	}//isAble

	/**
	 * 保存一条存档，存档的保存不是立即的，而是在下一次save时，提交服务器保存
	 * @param key
	 * @param value
	 */
	public static synchronized void set(String key, String value){

		if(ready2Save == null)
			ready2Save = new HashMap<String, String>();

		// Setting an existing key replaces its staged value, so only the last value set before a
		// save is sent.
		ready2Save.put(key,value);

		if(DLog.isDebug()){

			DLog.d("YiFans_Storage_[set] key: " + key +" - value: " + value);
		}//if
	}//set

	/**
	 * ★★注意：存档保存是需要登录的，否则会失败<br>
	 * <b>保存存档至服务器，所有set缓存的数据会一次性提交</b>
	 * @param callBack
	 *
	 * */
	public static synchronized void save(final SaveCallBack callBack){


		// 可用状态判断
		if(!isAble()){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[save] Failed, current user is null, can not do save!");
			}

			if(callBack != null)
				callBack.onFailed("YiFans_Storage_[save] Failed, current user is null, can not save!");

			return;
		}//if


		// 数据合法性判断
		if(ready2Save == null){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[save] Failed, has no data to save, please set the data!");
			}

			if (callBack != null)
				callBack.onFailed("YiFans_Storage_[save] Failed, has no data to save, please set the data!");

			return;
		}//if

		// 开始请求保存，提交缓存的副本；成功后移除已提交且未被重新set的存档
		final HashMap<String,String> saving = new HashMap<String, String>(ready2Save);
		// A copy is sent, so set calls made while the request is in flight do not change what was
		// posted. An empty staged map still reaches this call, and RequestHelper.save then fails
		// it with its own message.
		RequestHelper.save(saving, new SaveCallBack() {

			@Override
			public void onSuccess() {
				synchronized (YFStorageAgent.class) {
					// Map.remove(key, value) drops an entry only if it still holds the value that
					// was sent. For example, set a=1, call save, then set a=2 before the reply:
					// a=2 stays staged for the next save.
					for (Map.Entry<String,String> archive : saving.entrySet())
						ready2Save.remove(archive.getKey(), archive.getValue());
				}
				if (callBack != null)
					callBack.onSuccess();
			}

			@Override
			public void onFailed(String reason) {
				// On failure the staged map is left untouched, so calling save again resends the
				// same entries.
				if (callBack != null)
					callBack.onFailed(reason);
			}
		});

	}//save

	/**
	 * ★★注意：存档读取需要登录，否则会失败<br>
	 * <b>从服务器上查询单条存档</b>
	 * @param key 打算查询的存档key
	 * @param callBack
	 *
	 * */
	public static void query(String key, QueryCallBack callBack){

		// 可用状态判断
		if(!isAble()){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[query] Failed, current user is null, can not do GameArchive!");
			}

			if(callBack != null)
				callBack.onFailed("YiFans_Storage_[query] Failed, current user is null, can not do GameArchive!");

			return;
		}//if

		// 开始查询
		RequestHelper.query(key,callBack);

	}//query


	/**
	 * ★★注意：存档读取需要登录，否则会失败<br>
	 * <b>从服务器上查询所有存档</b>
	 * @param callBack
	 *
	 * */
	public static void queryAll(QueryCallBack callBack){

		// 可用状态判断
		if(!isAble()){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[queryAll] Failed, current user is null, can not do GameArchive!");
			}

			if(callBack != null)
				callBack.onFailed("YiFans_Storage_[queryAll] Failed, current user is null, can not do GameArchive!");

			return;
		}//if

		// 开始查询
		query("",callBack);

	}//queryAll


	/**
	 * ★★注意：存档删除需要登录，否则会失败<br>
	 * <b>从服务器上删除单条存档</b><br>
	 * @param key 打算删除的存档key
	 * @param callBack
	 *
	 * */
	public static void delete(String key, DeleteCallBack callBack){

		if(!isAble()){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[delete] Failed, current user is null, can not do GameArchive!");
			}

			if(callBack != null)
				callBack.onFailed("YiFans_Storage_[delete] Failed, current user is null, can not do GameArchive!");

			return;
		}//if

		RequestHelper.del(key,callBack);
	}//delete


	/**
	 * ★★注意：存档删除需要登录，否则会失败<br>
	 * <b>从服务器上删除所有存档</b>
	 * @param callBack
	 *
	 * */
	public static void deleteAll(DeleteCallBack callBack){

		if(!isAble()){

			if(DLog.isDebug()){

				DLog.e("YiFans_Storage_[deleteAll] Failed, current user is null, can not do GameArchive!");
			}

			if(callBack != null)
				callBack.onFailed("YiFans_Storage_[deleteAll] Failed, current user is null, can not do GameArchive!");

			return;
		}//if

		// deleteAll sends the same delete request as delete, with archiveTags as the empty string.
		RequestHelper.del("",callBack);
	}//deleteAll

	/**
	 * 获取版本号
	 * <b>version: 0.0.2</b><br>
	 * @return version
	 *
	 * */
	public static String getVersion(){

		return "0.0.2";
	}//getVersion
}//YFStorageAgent

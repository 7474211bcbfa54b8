/*
 * Receives queried archives as a map; subclasses must implement only onFailed.
 */
package com.zenratra.storage;

import java.util.Map;

/**
 * 说明：查询存档回调
 *
 * */
public abstract class QueryCallBack {


	public void onQuerySuccess(Map<String, String> archives){

	}

	public abstract void onFailed(String reason);
}

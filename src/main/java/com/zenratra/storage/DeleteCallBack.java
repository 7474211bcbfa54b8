/*
 * Reports the outcome of a delete: success, or failure with a reason.
 */
package com.zenratra.storage;

/**
 * 说明：删除存档回调
 *
 * */
public interface DeleteCallBack {

	public void onSuccess();

	public void onFailed(String reason);
}

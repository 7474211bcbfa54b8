/*
 * Reports the outcome of a save: success, or failure with a reason.
 */
package com.zenratra.storage;

/**
 * 说明：保存存档回调
 *
 * */
public interface SaveCallBack {

	public void onSuccess();

	public void onFailed(String reason);
}

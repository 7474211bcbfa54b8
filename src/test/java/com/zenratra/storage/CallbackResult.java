/*
 * Turns the storage agent's callbacks into a blocking value for tests: of() hands a fresh instance
 * to one call and waits on the future that the first callback completes. A failure arrives as a
 * string, not as an exception.
 */
package com.zenratra.storage;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 说明：接收三种回调，等待结果："onSuccess"、存档 map 或 "onFailed: 原因"
 *
 * */
class CallbackResult extends QueryCallBack implements SaveCallBack, DeleteCallBack {

	private final CompletableFuture<Object> result = new CompletableFuture<Object>();

	@Override
	public void onSuccess() {
		result.complete("onSuccess");
	}

	@Override
	public void onQuerySuccess(Map<String, String> archives) {
		result.complete(archives);
	}

	@Override
	public void onFailed(String reason) {
		result.complete("onFailed: " + reason);
	}

	/** 说明：调用一项存档操作，等待它的回调结果 */
	static Object of(Consumer<CallbackResult> call) throws Exception {
		CallbackResult callBack = new CallbackResult();
		call.accept(callBack);
		// If no callback comes, this throws TimeoutException after 20 seconds; callbacks after the
		// first cannot change the result.
		return callBack.result.get(20, TimeUnit.SECONDS);
	}
}

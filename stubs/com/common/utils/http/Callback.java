/* common-utils 库的替代品（stubs/）：HTTP 请求回调 */
package com.common.utils.http;

import java.io.IOException;

/**
 * 说明：HTTP 请求回调，在请求线程上调用
 *
 * */
public interface Callback {

	public void onFailure(Request request, IOException e);

	public void onResponse(Response response);
}

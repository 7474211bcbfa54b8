/* common-utils 库的替代品（stubs/）：发出的 HTTP 请求 */
package com.common.utils.http;

/**
 * 说明：发出的 HTTP 请求，失败时交给回调
 *
 * */
public class Request {
}

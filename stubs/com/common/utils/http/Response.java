/* common-utils 库的替代品（stubs/）：HTTP 应答 */
package com.common.utils.http;

/**
 * 说明：HTTP 应答，responseContent 为应答体的字节
 *
 * */
public class Response {

	public byte[] responseContent;
}

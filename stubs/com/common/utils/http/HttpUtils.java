/* common-utils 库的替代品（stubs/）：用 HttpURLConnection 发送 POST */
package com.common.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：HTTP 工具，请求在新线程上进行（Android 主线程禁止联网）
 *
 * */
public class HttpUtils {

	/**
	 * 说明：POST 一段 UTF-8 的 JSON，2xx 的应答交给 onResponse，其余及 IOException 交给 onFailure
	 * */
	public static void post(final String url, final HashMap<String,String> headers, final String body, final Callback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Response response = new Response();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					for (Map.Entry<String,String> header : headers.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
					int code = connection.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
					}
					try (InputStream in = connection.getInputStream()) {
						response.responseContent = in.readAllBytes();
					}
				} catch (IOException e) {
					callback.onFailure(new Request(), e);
					return;
				}
				callback.onResponse(response);
			}
		}).start();
	}
}

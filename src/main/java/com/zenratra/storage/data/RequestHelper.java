/*
 * Builds, signs and posts the JSON requests behind cloud save storage. Query, save and delete all
 * post to the same HOST and differ only in the body's action field and payload. Each method checks
 * for a logged-in user and serialises a body with the user id, a bundleid from YFAuthAgent.getPkg
 * and platform "1". It then hashes the body with a fresh UUID nonce, a millisecond timestamp and
 * SECRET using SHA-1, and sends nonce, timestamp and hash as headers. Results go back through the
 * caller's callback, which may be null, and every early failure calls onFailed and returns.
 */
package com.zenratra.storage.data;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.data.SignTools;
import com.zenratra.auth.data.YFUser;
import com.zenratra.storage.DeleteCallBack;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.SaveCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	/**
	 * The endpoint can be overridden with the storage.host system property; otherwise the default
	 * address is used. It is read once, when the class loads.
	 */
	private static final String HOST = System.getProperty("storage.host", "http://203.0.113.10:31313/storage");
	
	private static final String SECRET = "YOUR_APP_SECRET"; //AppSecret
	public static final String SINGLE_ARCHIVE = "_SingleArchive_";
	
	/**
	 * 创建request header参数
	 * @param uuid
	 * @param ts
	 * @param sign
	 * @return
	 */
	private static HashMap<String,String> createHeaderParams(String uuid,String ts, String sign) {
		// Nonce, timestamp and signature here must be the exact values that went into the hash,
		// and X-Storage-Ver is fixed at "1.0" for all three request kinds.
		HashMap<String,String> headerParams = new HashMap<String,String>();
		
		headerParams.put("X-Storage-Nonce", uuid);
		headerParams.put("X-Storage-TS", ts);
		headerParams.put("X-Storage-SN", sign);
		headerParams.put("X-Storage-Ver", "1.0");
		
		return headerParams;
	}
	
	/**
	 * 查询存档
	 * @param archiveTags 存档标识
	 * @param queryArchiveCallBack
	 */
	public static void query(String archiveTags, final QueryCallBack queryArchiveCallBack) {
		// Only a null user is rejected here; unlike YFStorageAgent.isAble, an empty user id is
		// still sent.
		final YFUser currentUser = YFAuthAgent.getAuthUser();
		if(currentUser == null){
			if (DLog.isDebug()) {
				DLog.e("[YiFans_Storage] http query currentUser is null");
			}
			if (queryArchiveCallBack != null) {
				queryArchiveCallBack.onFailed("Failed, currentUser is null!");
			}
			return;
		}
		
		String requestContent = "";
		try {
			JSONObject requestBody = new JSONObject();
			requestBody.put("userid", currentUser.getUserid());
			requestBody.put("bundleid", YFAuthAgent.getPkg());
			requestBody.put("platform", "1");
			// archiveTags is passed through unchanged, so the empty string from queryAll is sent
			// as-is.
			requestBody.put("archiveTags",archiveTags);
			// Action "0" marks a query; save uses "1" and del uses "-1", all against the same
			// HOST.
			requestBody.put("action", "0");
			
			// This exact string is both hashed and posted, so the body must not be re-serialised
			// or altered after this point.
			requestContent = requestBody.toString();
		} catch (JSONException e) {
			DLog.e(e);
			if (queryArchiveCallBack != null) {
				queryArchiveCallBack.onFailed("Failed, create requestBody error!");
			}
			return;
		}
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http query requestContent=> " + requestContent);
		}
		
		// A new nonce and timestamp on every call make each signature differ, even when the body
		// repeats.
		String uuid = UUID.randomUUID().toString();
		String ts = String.valueOf(System.currentTimeMillis());
		// The hashed string is body, nonce, timestamp and SECRET joined in that order with no
		// separators; changing the order changes the SHA-1 result.
		String sign = SignTools.getSHA1(requestContent+uuid+ts+SECRET);
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http query uuid=> " + uuid + "; ts=> " + ts + "; sign=> " + sign);
		}
		
		HashMap<String,String> headerParams = createHeaderParams(uuid, ts, sign);
		
		HttpUtils.post(HOST, headerParams, requestContent, new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				if (DLog.isDebug()) {
					DLog.e(e);
					DLog.e("[YiFans_Storage] http query onFailure=> " + e.getLocalizedMessage());
				}
				if (queryArchiveCallBack != null) {
					// getLocalizedMessage can return null, so callers may receive a null reason.
					queryArchiveCallBack.onFailed(e.getLocalizedMessage());
				}
			}

			@Override
			public void onResponse(Response response) {
				try {
					String responseContent = new String(response.responseContent,"utf-8");
					if (DLog.isDebug()) {
						DLog.d("[YiFans_Storage] http query responseContent=> " + responseContent);
					}
					
					// Invalid JSON throws here and ends in the catch block's onFailed.
					JSONObject allResponse = new JSONObject(responseContent);
					if (allResponse != null) {

						// Every top-level key of the response is treated as an archive tag. For
						// {"lvl":"3","gold":"","x":5} the result is {lvl=3, x=5}, because
						// optString turns non-string values into text and empty values are
						// skipped.
						Iterator<String> archiveTags = allResponse.keys();
						Map<String, String> archiveContent = new HashMap<String, String>();
						while (archiveTags.hasNext()) {
							String archiveTag = archiveTags.next();
							String archiveStr = allResponse.optString(archiveTag);
							if (!TextUtils.isEmpty(archiveStr)) {
								archiveContent.put(archiveTag, archiveStr);
							}
						}//while
						
						if (queryArchiveCallBack != null) {
							// An empty map still counts as success, for example when the response
							// is {}.
							queryArchiveCallBack.onQuerySuccess(archiveContent);
						}

					}else {
						if (queryArchiveCallBack != null) {
							queryArchiveCallBack.onFailed("Failed, response has no archives! ");
						}
					}
				} catch (Exception e) {
					// Any exception from decoding, from parsing, or from the caller's own
					// onQuerySuccess is reported through onFailed.
					DLog.e(e);
					if (queryArchiveCallBack != null) {
						queryArchiveCallBack.onFailed(e.getLocalizedMessage());
					}
				}
			}
		});
		
	}
	
	/**
	 * 保存存档
	 * @param multiArchives 重写对应存档
	 * @param saveArchiveCallBack
	 */
	public static void save(Map<String, String> multiArchives, final SaveCallBack saveArchiveCallBack) {
		// Empty input is rejected before the user check, so YFStorageAgent.save with nothing
		// staged ends here with "game archive is null".
		if (multiArchives == null || multiArchives.size() == 0) {
			if (DLog.isDebug()) {
				DLog.e("[YiFans_Storage] http save game archive is null!");
			}
			
			if (saveArchiveCallBack != null) {
				saveArchiveCallBack.onFailed("Failed, game archive is null!");
			}
			return;
		}
		
		final YFUser currentUser = YFAuthAgent.getAuthUser();
		if (currentUser == null) {
			if (DLog.isDebug()) {
				DLog.e("[YiFans_Storage] http save currentUser is null");
			}
			if (saveArchiveCallBack != null) {
				saveArchiveCallBack.onFailed("Failed, currentUser is null!");
			}
			return;
		}
		
		String requestContent = "";
		try {
			JSONObject requestBody = new JSONObject();
			
			// The archives map is nested as one JSON object under "archives", so all entries
			// travel in a single request.
			requestBody.put("archives", new JSONObject(multiArchives));
			requestBody.put("userid", currentUser.getUserid());
			requestBody.put("bundleid", YFAuthAgent.getPkg());
			requestBody.put("platform", "1");
			requestBody.put("action", "1");
			
			requestContent = requestBody.toString();
		} catch (JSONException e) {
			DLog.e(e);
			if (saveArchiveCallBack != null) {
				saveArchiveCallBack.onFailed("Failed, create requestBody error!");
			}
			return;
		}
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http save requestContent=> " + requestContent);
		}
		
		String uuid = UUID.randomUUID().toString();
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = SignTools.getSHA1(requestContent+uuid+ts+SECRET);
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http save uuid=> " + uuid + "; ts=> " + ts + "; sign=> " + sign);
		}
		
		HashMap<String,String> headerParams = createHeaderParams(uuid, ts, sign);
		
		HttpUtils.post(HOST, headerParams, requestContent, new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				if (DLog.isDebug()) {
					DLog.e(e);
					DLog.e("[YiFans_Storage] http save onFailure=> " + e.getLocalizedMessage());
				}
				if (saveArchiveCallBack != null) {
					saveArchiveCallBack.onFailed(e.getLocalizedMessage());
				}
			}

			@Override
			public void onResponse(Response response) {
				try {
					String responseContent = new String(response.responseContent,"utf-8");
					if (DLog.isDebug()) {
						DLog.d("[YiFans_Storage] http save responseContent=> " + responseContent);
					}
					// Any response that decodes is reported as success; its content is only
					// logged, not inspected.
					if (saveArchiveCallBack != null) {
						saveArchiveCallBack.onSuccess();
					}
					
				} catch (Exception e) {
					DLog.e(e);
					if (saveArchiveCallBack != null) {
						saveArchiveCallBack.onFailed(e.getLocalizedMessage());
					}
				}
			}
		});
		
	}

	
	/**
	 * 清除存档
	 * @param archiveTags 存档标识
	 * @param delArchiveCallBack
	 */
	public static void del(String archiveTags, final DeleteCallBack delArchiveCallBack) {
		final YFUser currentUser = YFAuthAgent.getAuthUser();
		if(currentUser == null){
			if (DLog.isDebug()) {
				DLog.e("[YiFans_Storage] http del currentUser is null");
			}
			if (delArchiveCallBack != null) {
				delArchiveCallBack.onFailed("Failed, currentUser is null!");
			}
			return;
		}
		
		String requestContent = "";
		try {
			JSONObject requestBody = new JSONObject();
			requestBody.put("userid", currentUser.getUserid());
			requestBody.put("bundleid", YFAuthAgent.getPkg());
			requestBody.put("platform", "1");
			requestBody.put("archiveTags",archiveTags);
			// Action "-1" marks a delete; deleteAll arrives here with archiveTags empty.
			requestBody.put("action", "-1");
			
			requestContent = requestBody.toString();
		} catch (JSONException e) {
			DLog.e(e);
			if (delArchiveCallBack != null) {
				delArchiveCallBack.onFailed("Failed, create requestBody error!");
			}
			return;
		}
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http del requestContent=> " + requestContent);
		}
		
		String uuid = UUID.randomUUID().toString();
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = SignTools.getSHA1(requestContent+uuid+ts+SECRET);
		
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] http del uuid=> " + uuid + "; ts=> " + ts + "; sign=> " + sign);
		}
		
		HashMap<String,String> headerParams = createHeaderParams(uuid, ts, sign);
		
		HttpUtils.post(HOST, headerParams, requestContent, new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				if (DLog.isDebug()) {
					DLog.e(e);
					DLog.e("[YiFans_Storage] http del onFailure=> " + e.getLocalizedMessage());
				}
				if (delArchiveCallBack != null) {
					delArchiveCallBack.onFailed(e.getLocalizedMessage());
				}
			}

			@Override
			public void onResponse(Response response) {
				try {
					String responseContent = new String(response.responseContent,"utf-8");
					if (DLog.isDebug()) {
						DLog.d("[YiFans_Storage] http del responseContent=> " + responseContent);
					}
					// As in save, success depends only on a response arriving and decoding, not on
					// its content.
					if (delArchiveCallBack != null) {
						delArchiveCallBack.onSuccess();
					}
					
				} catch (Exception e) {
					DLog.e(e);
					if (delArchiveCallBack != null) {
						delArchiveCallBack.onFailed(e.getLocalizedMessage());
					}
				}
			}
		});
		
	}
}

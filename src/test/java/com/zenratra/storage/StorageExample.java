/*
 * Walks one signed-in player through set, save, query, delete and deleteAll, printing each
 * callback result instead of asserting it. Each of() call blocks until its callback arrives, so
 * the steps reach the server strictly in this order.
 */
package com.zenratra.storage;

import static com.zenratra.storage.CallbackResult.of;

import android.util.Log;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.data.YFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * 说明：云存档示例，对 storage.host 所指的服务器执行每项操作并打印回调结果（见 README）
 *
 * */
@RunWith(RobolectricTestRunner.class)
public class StorageExample {

	@Test
	public void run() throws Exception {
		// 打开库的调试日志（设备上即 setprop log.tag.DLog DEBUG），-Drobolectric.logging=stdout 时可见
		ShadowLog.setLoggable("DLog", Log.DEBUG);
		// Signing in must come first: the test class shows that every call fails when no user is
		// set.
		YFAuthAgent.setAuthUser(RuntimeEnvironment.getApplication(), new YFUser("player1"));
		System.out.println("isAble: " + YFStorageAgent.isAble());

		YFStorageAgent.set("level", "7");
		YFStorageAgent.set("gold", "120");
		System.out.println("save: " + of(r -> YFStorageAgent.save(r)));
		System.out.println("query level: " + of(r -> YFStorageAgent.query("level", r)));
		System.out.println("queryAll: " + of(r -> YFStorageAgent.queryAll(r)));
		System.out.println("delete level: " + of(r -> YFStorageAgent.delete("level", r)));
		// After deleting level, only gold should remain, and after deleteAll the last queryAll
		// should print an empty map, as the test class asserts.
		System.out.println("queryAll: " + of(r -> YFStorageAgent.queryAll(r)));
		System.out.println("deleteAll: " + of(r -> YFStorageAgent.deleteAll(r)));
		System.out.println("queryAll: " + of(r -> YFStorageAgent.queryAll(r)));
	}
}

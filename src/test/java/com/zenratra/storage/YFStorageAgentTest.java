/*
 * Tests the storage agent end to end against a helper server process that is started once for the
 * whole class. The server's address reaches the agent through the storage.host system property.
 * The sign-in state in the auth stub is static and shared, so each test signs a user in or out
 * before it calls the agent. Results are the values CallbackResult.of returns: the string
 * "onSuccess", an archive map, or a string starting with onFailed.
 */
package com.zenratra.storage;

import static com.zenratra.storage.CallbackResult.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.data.YFUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YFStorageAgentTest {

	private static Process server;

	/** 说明：在空闲端口启动存档服务器替代品，storage.host 指向它 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = new ProcessBuilder("python3", "stubs/storage_server.py", "0").redirectErrorStream(true).start();
		// readLine blocks until the server prints its first line, and everything from "http"
		// onward becomes the base URL. A line without http gives indexOf -1, so substring throws.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("storage.host", line.substring(line.indexOf("http")));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * A null id signs out; an empty id still creates a user, which isAble must reject.
	 */
	private static void signIn(String userid) {
		YFAuthAgent.setAuthUser(RuntimeEnvironment.getApplication(), userid == null ? null : new YFUser(userid));
	}

	private static void assertFailed(Object result) {
		// The assertion message shows the actual result when the check fails.
		assertTrue(String.valueOf(result), result.toString().startsWith("onFailed"));
	}

	@Test
	public void isAbleOnlyWithSignedInUser() {
		signIn(null);
		assertFalse(YFStorageAgent.isAble());
		signIn("");
		assertFalse(YFStorageAgent.isAble());
		signIn("player1");
		assertTrue(YFStorageAgent.isAble());
	}

	@Test
	public void everyCallFailsWhenNobodyIsSignedIn() throws Exception {
		signIn(null);
		assertFailed(of(r -> YFStorageAgent.save(r)));
		assertFailed(of(r -> YFStorageAgent.query("level", r)));
		assertFailed(of(r -> YFStorageAgent.queryAll(r)));
		assertFailed(of(r -> YFStorageAgent.delete("level", r)));
		assertFailed(of(r -> YFStorageAgent.deleteAll(r)));
	}

	/** 说明：保存成功后缓存清空，服务器上删掉的存档不会被下一次保存带回 */
	@Test
	public void saveQueryAndDeleteOnTheServer() throws Exception {
		signIn("player1");
		// Saving with nothing set fails, so an empty save is an error rather than a no-op.
		assertFailed(of(r -> YFStorageAgent.save(r)));

		YFStorageAgent.set("level", "7");
		YFStorageAgent.set("gold", "120");
		assertEquals("onSuccess", of(r -> YFStorageAgent.save(r)));
		assertEquals(Map.of("level", "7"), of(r -> YFStorageAgent.query("level", r)));
		assertEquals(Map.of("level", "7", "gold", "120"), of(r -> YFStorageAgent.queryAll(r)));

		assertEquals("onSuccess", of(r -> YFStorageAgent.delete("level", r)));
		assertEquals(Map.of("gold", "120"), of(r -> YFStorageAgent.queryAll(r)));
		// The next queryAll expects both gold and coins, so a save adds to what the server holds
		// rather than replacing it.
		YFStorageAgent.set("coins", "5");
		assertEquals("onSuccess", of(r -> YFStorageAgent.save(r)));
		assertEquals(Map.of("gold", "120", "coins", "5"), of(r -> YFStorageAgent.queryAll(r)));
		assertEquals("onSuccess", of(r -> YFStorageAgent.deleteAll(r)));
		assertEquals(Map.of(), of(r -> YFStorageAgent.queryAll(r)));
	}

	@Test
	public void versionIs002() {
		assertEquals("0.0.2", YFStorageAgent.getVersion());
	}
}

/*
 * Runs the app under Robolectric to check its start, its process check and its crash handler,
 * which reports each crash over HTTP and then hands it on to the handler that was installed
 * before.
 */
package com.vallatec.sdkproxy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.baidu.gamesdk.BDGameSDK;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void startsAsAndroidDoes()
	{
		// Robolectric builds the application class that the manifest names, so this cast holds
		// only while that class is a BaseApp.
		BaseApp app = (BaseApp)RuntimeEnvironment.getApplication();
		assertSame(app, BaseApp.GetApp());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

		BusyActivity activity = Robolectric.buildActivity(BusyActivity.class).setup().get();
		assertTrue(activity.isResumed());
		// GetActivity in the proxy reads this same static, so the proxy sees the activity that was
		// just built.
		assertSame(activity, UnityPlayer.currentActivity);
		// Proxy read the manifest's meta-data into the SDK's setting.
		assertEquals(10001, BDGameSDK.getSetting().getAppID());
		assertEquals("app-key-placeholder", BDGameSDK.getSetting().getAppKey());
	}

	@Test
	public void mainProcessIsTheOneNamedAsThePackage()
	{
		BaseApp app = (BaseApp)RuntimeEnvironment.getApplication();
		// The name is the package with no suffix. The same pid under a ":remote" name must not
		// count as the main process.
		RunningAppProcessInfo info = new RunningAppProcessInfo("com.vallatec.tiantian.baidu", Process.myPid(), null);
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
		assertTrue(app.IsMainProcess());

		info.processName = "com.vallatec.tiantian.baidu:remote";
		assertFalse(app.IsMainProcess());
	}

	@Test
	public void crashIsReportedThenHandedOn() throws Exception
	{
		List<String> bodies = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();

		List<Throwable> handedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// This handler stands in for the one the app hands crashes on to, and it records them
		// instead of ending the test run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		((BaseApp)RuntimeEnvironment.getApplication()).SetExceptionHandler();
		System.setProperty("crashlog.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
		try
		{
			// The join waits until the handler has finished on the dying thread, so each report is
			// done before the next step.
			crashOnAThread();
			// Without the phone-state permission the report still goes, with no IMEI.
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
			crashOnAThread();
			server.stop(0);
			// Nothing listens now, so the upload fails.
			crashOnAThread();
		}
		finally
		{
			System.clearProperty("crashlog.url");
			Thread.setDefaultUncaughtExceptionHandler(before);
		}

		// All three crashes are handed on, including the one whose upload failed.
		assertEquals(3, handedOn.size());
		assertTrue(handedOn.get(0) instanceof NullPointerException);
		// Only the first two uploads arrive, because the server was stopped before the third.
		assertEquals(2, bodies.size());
		assertTrue(bodies.get(1), bodies.get(1).contains("&imei=nil&"));
		String encodedMessage = URLEncoder.encode(handedOn.get(0).getMessage(), "UTF-8");
		// The message is URL-encoded and then quoted, so its characters match literally. The stack
		// field must name both the exception and the method that threw it.
		assertTrue(bodies.get(0), Pattern.matches("osver=15&model=[^&]+&device=[^&]+&brand=[^&]+&manu=[^&]+&imei=[^&]+&network=[^&]*"
			+ "&thread=Thread%5B[^&]+&msg=" + Pattern.quote(encodedMessage) + "&stack=java.lang.NullPointerException[^&]+TestException[^&]+", bodies.get(0)));
		assertTrue(ShadowLog.getLogsForTag("SDK3").stream().anyMatch(item -> item.msg.contains("TestException")));
	}

	private static void crashOnAThread() throws InterruptedException
	{
		// TestException throws on this new thread, and the checks below require a
		// NullPointerException from it.
		Thread thread = new Thread(DefaultExceptionHandler::TestException);
		thread.start();
		thread.join();
	}
}

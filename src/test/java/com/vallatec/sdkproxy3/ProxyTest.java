package com.vallatec.sdkproxy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest
{
	/** Proxy, recording the hooks that BaseProxy calls. */
	public static class Recording extends Proxy
	{
		/**
		 * The list is static, so it is shared across tests and cleared after each setup.
		 */
		static final List<String> hooks = new ArrayList<>();

		@Override protected void _onBusyStart() { hooks.add("start"); }
		/**
		 * Resume and pause call super so Proxy still makes its SDK calls, which appear in the SDK
		 * log checked below.
		 */
		@Override protected void _onBusyResume() { hooks.add("resume"); super._onBusyResume(); }
		@Override protected void _onBusyPause() { hooks.add("pause"); super._onBusyPause(); }
		@Override protected void _onBusyStop() { hooks.add("stop"); }
		@Override protected void _onBusyRestart() { hooks.add("restart"); }
		@Override protected void _onBusyNewIntent(Intent intent) { hooks.add("newIntent " + intent.getAction()); }
		@Override protected void _onBusyResult(int requestCode, int resultCode, Intent data) { hooks.add("result " + requestCode + " " + resultCode); }
		@Override protected void _onBusyDestroy() { hooks.add("destroy"); }
	}

	private static final String ORDER = "{\"order\":\"o-1\",\"name\":\"gems\",\"amount\":600,\"acc\":\"acc-1\"}";

	private ActivityController<BusyActivity> busy;

	@Before
	public void start()
	{
		// The setup creates and resumes the activity, which logs "announcement" and "resume"
		// before the test body runs.
		busy = Robolectric.buildActivity(BusyActivity.class).setup();
		Recording.hooks.clear();
	}

	/** What reached the game, as the Unity stand-in logged it. */
	private static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	private static String lastSent()
	{
		List<String> sent = logged("Unity");
		// If nothing was sent, this fails with an index error.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void initRegistersListenersThatReportLogout()
	{
		assertEquals(0, BaseProxy.Init("{}"));
		// Only code 0 reports a logout, so these nonzero answers must send nothing.
		BDGameSDK.getChangeAccountListener().onResponse(-20, "ignored", null);
		BDGameSDK.getSessionInvalidListener().onResponse(-1, "not invalid", null);
		assertEquals(Arrays.asList(), logged("Unity"));

		BDGameSDK.getChangeAccountListener().onResponse(0, "switched", null);
		BDGameSDK.getSessionInvalidListener().onResponse(0, "invalid", null);
		// Logout carries empty text, so each line ends in a space.
		assertEquals(Arrays.asList("SDKProxy.OnLogout ", "SDKProxy.OnLogout "), logged("Unity"));
	}

	@Test
	public void loginReportsTheAccountOrTheFailure()
	{
		assertEquals(0, BaseProxy.Login("{}"));
		// A failed login sends err 1 with the SDK's code and description.
		assertEquals("SDKProxy.OnLogin {\"err\":1,\"code\":-21,\"data\":\"not signed in\"}", lastSent());
		assertEquals(Arrays.asList("announcement", "resume"), logged("BDGameSDK"));

		BDGameSDK.signIn("uid-1", "token-1");
		try
		{
			assertEquals(0, BaseProxy.Login("{}"));
		}
		finally
		{
			BDGameSDK.signIn(null, null);
		}
		assertEquals("SDKProxy.OnLogin {\"err\":0,\"id\":\"uid-1\",\"tk\":\"token-1\"}", lastSent());
		// The float view is shown only after a successful login.
		assertEquals(Arrays.asList("announcement", "resume", "float view"), logged("BDGameSDK"));
	}

	@Test
	public void logoutReturnsZero()
	{
		assertEquals(0, BaseProxy.Logout("{}"));
	}

	@Test
	public void payRejectsTextThatIsNoObject()
	{
		PayOrderInfo before = BDGameSDK.getLastOrder();
		// A JSON array is not an object, so Pay returns 11 before any order reaches the SDK or any
		// message reaches the game.
		assertEquals(11, BaseProxy.Pay("[600]"));
		assertEquals(before, BDGameSDK.getLastOrder());
		assertEquals(Arrays.asList(), logged("Unity"));
	}

	@Test
	public void payHandsTheOrderOnAndReportsTheAnswer()
	{
		assertEquals(0, BaseProxy.Pay(ORDER));
		PayOrderInfo order = BDGameSDK.getLastOrder();
		assertEquals("o-1", order.getCooperatorOrderSerial());
		assertEquals("gems", order.getProductName());
		assertEquals(600, order.getTotalPriceCent());
		assertEquals("acc-1", order.getCpUid());
		assertEquals(1, order.getRatio());
		assertEquals("SDKProxy.OnPay {\"err\":2,\"data\":\"unpaid\"}", lastSent());

		// Each set answer holds for the next pay only. The mapping is: -32 and 0 give err 0, -31
		// gives err 2 with the description, -30 gives err 1, and any other code such as 7 gives an
		// empty object.
		int[] codes = { -32, 0, -31, -30, 7 };
		String[] sent = { "{\"err\":0}", "{\"err\":0}", "{\"err\":2,\"data\":\"d\"}", "{\"err\":1}", "{}" };
		for (int i = 0; i < codes.length; i++)
		{
			BDGameSDK.setPayAnswer(codes[i], "d");
			BaseProxy.Pay(ORDER);
			assertEquals("SDKProxy.OnPay " + sent[i], lastSent());
		}
	}

	@Test
	public void exitReportsTheConfirmedExit()
	{
		assertEquals(0, BaseProxy.Exit("{}"));
		assertEquals("SDKProxy.OnExit ", lastSent());
	}

	@Test
	public void activityEventsReachTheSdkAndTheHooks()
	{
		// This replaces the proxy made at start, so only events after this line reach Recording.
		assertEquals(0, BaseProxy.Create(Recording.class.getName()));
		// Robolectric's restart runs onRestart and then onStart, which is why "restart" comes
		// before "start".
		busy.pause().stop().restart().resume();
		busy.newIntent(new Intent("again"));
		busy.get().onActivityResult(3, 4, null);
		busy.pause().stop().destroy();

		assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent again", "result 3 4", "pause", "stop", "destroy"), Recording.hooks);
		// The first two lines come from setup under the original proxy. Then pause, resume and
		// pause come from Recording's super calls.
		assertEquals(Arrays.asList("announcement", "resume", "pause", "resume", "pause"), logged("BDGameSDK"));
	}

	@Test
	public void restartActivityFinishesAndKillsTheProcess()
	{
		BaseProxy.Create(Recording.class.getName());
		BusyActivity activity = busy.get();
		// Only the destroy hook runs here, with no pause or stop before it.
		activity.RestartActivity();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(1, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("REBOOT-FLAG", false));
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("destroy"), Recording.hooks);
		// ShadowProcess only records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

package com.vallatec.sdkproxy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Process;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void startsAsAndroidDoes()
	{
		BaseApp app = (BaseApp)RuntimeEnvironment.getApplication();
		assertSame(app, BaseApp.GetApp());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

		BusyActivity activity = Robolectric.buildActivity(BusyActivity.class).setup().get();
		assertTrue(activity.isResumed());
		assertSame(activity, UnityPlayer.currentActivity);
		// Proxy read the manifest's meta-data into the SDK's setting.
		assertEquals(10001, BDGameSDK.getSetting().getAppID());
		assertEquals("app-key-placeholder", BDGameSDK.getSetting().getAppKey());
	}

	@Test
	public void mainProcessIsTheOneNamedMain()
	{
		BaseApp app = (BaseApp)RuntimeEnvironment.getApplication();
		RunningAppProcessInfo info = new RunningAppProcessInfo("com.vallatec.tiantian.baidu:main", Process.myPid(), null);
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
		assertTrue(app.IsMainProcess());

		info.processName = "com.vallatec.tiantian.baidu";
		assertFalse(app.IsMainProcess());
	}
}

/*
 * Checks the static Utility helpers against a freshly built BusyActivity. Robolectric shadows show
 * what they start, schedule, post and read: started intents, alarms, notifications, network state
 * and storage figures.
 */
package org.obdario.SocialBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.vallatec.sdkproxy3.BusyActivity;
import com.vallatec.sdkproxy3.R;
import com.vallatec.tiantian.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(BusyActivity.class).setup().get();
	}

	private Intent nextStarted() {
		// This takes the oldest intent not yet read and removes it from the queue. It gives null
		// if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void restartApplicationStartsTheLaunchIntent() {
		Utility.RestartApplication();
		Intent started = nextStarted();
		assertEquals(BusyActivity.class.getName(), started.getComponent().getClassName());
		// CLEAR_TOP must be set, which brings an existing BusyActivity to the top again instead of
		// stacking a new one.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void detectNetworkNeedsAConnectedActiveNetwork() {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Only a present, connected active network gives true. A disconnected network and no
		// active network both give false.
		assertTrue(Utility.DetectNetwork());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Utility.DetectNetwork());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Utility.DetectNetwork());
	}

	@Test
	public void flurryCallsReachFlurry() {
		Utility.FlurryStartSession("key-1");
		Utility.FlurryLogEvent("won");
		// A later duplicate key replaces the earlier one. Here a is set to 1 and then 3, and b is
		// 2, so the logged map is {a=3, b=2}.
		Utility.FlurryLogEvent("won", new String[] { "a", "b", "a" }, new String[] { "1", "2", "3" });
		Utility.FlurryEndSession();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("init key-1", "start session", "event won", "event won {a=3, b=2}", "end session"), logged);
	}

	@Test
	public void deviceInfoIsTheCpuInfo() throws Exception {
		// This reads the real /proc/cpuinfo of the machine running the test, so it needs a Linux
		// host.
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")), StandardCharsets.UTF_8);
		// Clock speeds may change between two reads.
		String clock = "(?m)^.*MHz.*\n";
		assertEquals(cpuinfo.replaceAll(clock, ""), Utility.GetDeviceInfo().replaceAll(clock, ""));
	}

	@Test
	public void shareAttachesAnExistingImageOnly() throws Exception {
		// The temp file exists, so the image is attached.
		File image = File.createTempFile("shot", ".png");
		Utility.Share("text", image.getPath(), "subject", "Share with");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// An empty path and a missing file both fall back to plain text with no stream.
		for (String path : new String[] { "", image.getPath() + ".missing" }) {
			Utility.Share("text", path, "subject", "Share with");
			send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("text/plain", send.getType());
			assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void localNotificationIsScheduledReplacedPostedAndCleared() throws Exception {
		AlarmManager am = activity.getSystemService(AlarmManager.class);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		// Utility reads the clock itself, so the trigger time is checked between these two
		// readings.
		long before = System.currentTimeMillis();
		Utility.UpdateLocalNotification(5, "first", "old", 60);
		// Scheduling id 5 a second time replaces the first alarm. That leaves a single alarm, and
		// it carries the second title.
		Utility.UpdateLocalNotification(5, "title", "message", 60);
		long after = System.currentTimeMillis();
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// A delay of 60 seconds is 60000 ms. For example, before=1000 and after=1005 allow a
		// trigger time from 61000 to 61005.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);
		assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the PendingIntent broadcasts to NotificationReceiver. Idling the main looper
		// delivers it, so the notification is posted before it is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(nm).getNotification(5);
		assertEquals("title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("message", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.efsico, posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
		// Auto-cancel removes the notification when it is tapped. Its content intent opens
		// BusyActivity.
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(BusyActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		Utility.UpdateLocalNotification(0, "zero", "message", 30);
		Utility.UpdateLocalNotification(7, "seven", "message", 30);
		// Ids 0 and 7 each get their own alarm.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		// Clearing must remove every scheduled alarm and every posted notification, including id 5
		// posted above.
		Utility.ClearLocalNotifications();
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void upgradeFlagsAndMarketPage() {
		// The value is 2 while nothing resolves the market intent and 3 once an activity does.
		assertEquals(2, Utility.GetUpgradeFlags());
		Utility.ViewOnMarket();
		Intent market = nextStarted();
		// The market link is built from the package name.
		assertEquals(Uri.parse("market://details?id=com.vallatec.tiantian.baidu"), market.getData());

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		// The resolver is registered for exactly the intent started above, so the later call finds
		// a store.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		assertEquals(3, Utility.GetUpgradeFlags());
	}

	@Test
	public void installPackageStartsTheInstallerForAnExistingFile() throws Exception {
		File apk = File.createTempFile("update", ".apk");
		// A missing file gives false, and no installer is started.
		assertFalse(Utility.InstallPackage(apk.getPath() + ".missing"));
		assertTrue(Utility.InstallPackage(apk.getPath()));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void safeInsetsAndShortEdges() {
		// Robolectric's window has no cutout, so all four insets are zero.
		assertArrayEquals(new int[4], Utility.GetSafeInsets());
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
	}

	@Test
	public void freeSpaceIsTheExternalStorageAvailableBytes() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 20);
		// The stats give 100 blocks in total, 50 free and 20 available. With Robolectric's
		// 4096-byte blocks, the expected 81920 comes from the 20 available blocks and not the 50
		// free ones.
		assertEquals(20L * 4096, Utility.GetFreeSpace());
	}
}

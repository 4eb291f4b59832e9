/*
 * Static helpers that a Unity game calls, most of them reaching Android through
 * UnityPlayer.currentActivity. Local notifications take a pair of calls: UpdateLocalNotification
 * schedules an alarm whose broadcast reaches NotificationReceiver and stores the id in the
 * LocalNotifications preferences, and ClearLocalNotifications reads those ids back to cancel each
 * alarm before removing posted notifications. GetUpgradeFlags and ViewOnMarket share the store
 * intent from CreateMarketIntent, so the first can report whether the second will find a handler.
 */
package org.obdario.SocialBox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.vallatec.tiantian.NotificationReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utility {

	public static void RestartApplication() {

		Activity context = UnityPlayer.currentActivity;

		Intent location = context.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(context.getBaseContext().getPackageName());
		// CLEAR_TOP finishes any activities above the launch activity in its task, so that
		// activity comes to the front.
		location.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(location);
	}

	public static boolean DetectNetwork() {
		Activity context = UnityPlayer.currentActivity;

		boolean result = false;
		// Gives true only if the service exists, there is an active network, and that network
		// reports itself connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				result = true;
			}
		}
		return result;
	}

	public static void FlurryStartSession(String application_key) {
		Context context = UnityPlayer.currentActivity;
		FlurryAgent.init(context, application_key);
		FlurryAgent.onStartSession(context);
	}

	public static void FlurryEndSession() {
		FlurryAgent.onEndSession(UnityPlayer.currentActivity);
	}

	public static void FlurryLogEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Pairs keys[i] with values[i]. The values array must be at least as long as keys, and extra
	 * values are ignored. A repeated key keeps its last value.
	 */
	public static void FlurryLogEvent(String event, String[] keys, String[] values) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i != keys.length; ++i) {
			params.put(keys[i], values[i]);
		}
		FlurryAgent.logEvent(event, params);
	}

	public static String GetDeviceInfo() {

		try {
			StringBuffer sb = new StringBuffer();
			// Reads the whole file one character at a time; on any failure, the exception text is
			// returned in place of the contents.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
			int ch;
			while (-1 != (ch = br.read())) {
				sb.append((char) ch);
			}
			br.close();
			return sb.toString();
		} catch (Exception ex) {
			return ex.toString();
		}
	}

	public static void Share(String content, String image_path, String title, String chooser_title) {
		Activity context = UnityPlayer.currentActivity;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		boolean shared = false;

		intent.putExtra(Intent.EXTRA_TEXT, content);

		if (null != image_path && !image_path.equals("")) {
			File file = new File(image_path);
			if (null != file) {
				if (file.exists() && file.isFile()) {
					intent.setType("image/*");
					Uri uri = Uri.fromFile(file);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					shared = true;
				}
			}
		}
		if (!shared) {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, chooser_title));
	}

	public static void UpdateLocalNotification(int id, String title, String message, int second) {
		Context context = UnityPlayer.currentActivity;

		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("text", message);

		// 通过id 来标识不同的订阅内容(title text 等各不相同使用的是同一个Intent)
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置定时时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, second);

		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		// The ids are kept so that ClearLocalNotifications can cancel each one's alarm.
		context.getSharedPreferences("LocalNotifications", Context.MODE_PRIVATE).edit().putInt(String.valueOf(id), id).apply();
	}

	public static void ClearLocalNotifications() {
		Context context = UnityPlayer.currentActivity;

		Intent intent = new Intent(context, NotificationReceiver.class);
		// Alarms match on request code and on the intent's action, data and component, not on its
		// extras, so this bare intent cancels alarms that were set with extras; this first cancel
		// covers request code 0.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		am.cancel(sender);
		SharedPreferences ids = context.getSharedPreferences("LocalNotifications", Context.MODE_PRIVATE);
		for (Object id : ids.getAll().values()) {
			// UpdateLocalNotification stores each value as an int, so the cast holds for the
			// entries it wrote.
			am.cancel(PendingIntent.getBroadcast(context, (Integer) id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		ids.edit().clear().apply();

		NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including those NotificationReceiver
		// already showed.
		nm.cancelAll();
	}

	private static Intent CreateMarketIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme with this app's package name opens its store page.
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		return intent;
	}

	public static int GetUpgradeFlags() {
		Context context = UnityPlayer.currentActivity;
		int flags = 0;
		Intent intent = CreateMarketIntent(context);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Bit 1 means some activity can open the store page; bit 2 means targetSdkVersion is below
		// N (24). Both set gives 3, and neither gives 0.
		if (resolveInfo.size() > 0) {
			flags |= 1;
		}
		if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N) {
			flags |= 2;
		}
		return flags;
	}

	public static void ViewOnMarket() {
		Context context = UnityPlayer.currentActivity;
		Intent intent = CreateMarketIntent(context);
		context.startActivity(intent);
	}

	public static boolean InstallPackage(String filename) {
		File apk = new File(filename);
		// Returns false without starting anything when the file is missing; true only means the
		// install screen was requested.
		if (!apk.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		UnityPlayer.currentActivity.startActivity(intent);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.P)
	public static int[] GetSafeInsets() {
		// Before P, or on any exception, such as a null cutout on a screen without one, the result
		// is four zeros.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				View view = UnityPlayer.currentActivity.getWindow().getDecorView();
				WindowInsets insets = view.getRootWindowInsets();
				DisplayCutout ci = insets.getDisplayCutout();
				// The order is left, top, right, bottom, in pixels.
				return new int[] { ci.getSafeInsetLeft(), ci.getSafeInsetTop(), ci.getSafeInsetRight(), ci.getSafeInsetBottom() };
			} catch (Exception ex) {
			}
		}
		return new int[4];
	}

	@TargetApi(Build.VERSION_CODES.P)
	public static void SetShortEdgesDisplayMode(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = context.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// SHORT_EDGES lets the window extend into the cutout along the short screen edges.
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(params);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long GetFreeSpace() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		StatFs stat = new StatFs(path);
		long free = 0;
		// Older versions lack getAvailableBytes, so block count is multiplied by block size in
		// long arithmetic: 1,000,000 blocks of 4096 bytes give 4,096,000,000, which is beyond int
		// range.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			free = stat.getAvailableBytes();
		} else {
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			free = availableBlocks * blockSize;
		}
		return free;
	}

}

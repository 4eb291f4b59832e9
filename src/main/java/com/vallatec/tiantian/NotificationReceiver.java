/*
 * Builds and posts a notification when an alarm broadcast arrives. Its title, text and id come
 * from the intent extras that Utility.UpdateLocalNotification puts in. Tapping it opens the app's
 * launch activity, and the app icon is used as the large icon when it can be decoded.
 */
package com.vallatec.tiantian;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.vallatec.sdkproxy3.R;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("text");
		PackageManager pm = context.getPackageManager();
		String pkgName = context.getPackageName();
		// Stays 0 if the lookup fails, which makes the large-icon step below skip.
		int icon = 0;
		try {
			icon = pm.getApplicationInfo(pkgName, 0).icon;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
		// With no launch activity, nothing is posted.
		if (launchIntent != null) {

			launchIntent.setPackage(null);
			launchIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			PendingIntent pending = PendingIntent.getActivity(context, 0,
					launchIntent, 0);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(text)
					.setTicker(text)
					.setSmallIcon(R.drawable.efsico)
					.setAutoCancel(true)
					.setContentIntent(pending);
			if (icon != 0) {
				Resources res = context.getResources();
				Bitmap largeIconBit = BitmapFactory.decodeResource(res, icon);
				if (largeIconBit != null) {
					builder.setLargeIcon(largeIconBit);
				}
			}
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again with the same id replaces the notification already shown; an intent
			// without an id extra uses 0.
			manager.notify(intent.getIntExtra("id", 0), builder.build());
		}
	}
}

// Stand-in for Flurry analytics: nothing is sent, each call logs under tag "Flurry" what would be reported.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static final String TAG = "Flurry";

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "start session");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session");
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.i(TAG, "event " + event + " " + params);
	}
}

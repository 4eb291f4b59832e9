// Stand-in for the Baidu game SDK (sign-in and billing service): no service is reached. Nobody is
// signed in and nothing is paid unless a test's own call says so; the rest is logged under tag "BDGameSDK".
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";

	private static BDGameSDKSetting setting;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;
	private static String uid;
	private static String token;
	private static Integer payCode;
	private static String payDesc;
	private static PayOrderInfo lastOrder;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		BDGameSDK.setting = setting;
		response.onResponse(0, "init", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i(TAG, "announcement");
	}

	public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void login(Activity activity, IResponse<Void> response) {
		if (uid == null) {
			response.onResponse(-21, "not signed in", null);
		} else {
			response.onResponse(0, "signed in", null);
		}
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static void showFloatView(Activity activity) {
		Log.i(TAG, "float view");
	}

	/** Answers -31, unpaid, unless a test's call of setPayAnswer gave the answer for this order. */
	public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		int code = payCode == null ? -31 : payCode;
		String desc = payCode == null ? "unpaid" : payDesc;
		payCode = null;
		response.onResponse(code, desc, order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause");
	}

	// What a test's own call reads or sets.

	public static BDGameSDKSetting getSetting() {
		return setting;
	}

	public static IResponse<Void> getChangeAccountListener() {
		return changeAccountListener;
	}

	public static IResponse<Void> getSessionInvalidListener() {
		return sessionInvalidListener;
	}

	public static PayOrderInfo getLastOrder() {
		return lastOrder;
	}

	/** Signs an account in, or out with a null uid. */
	public static void signIn(String uid, String token) {
		BDGameSDK.uid = uid;
		BDGameSDK.token = token;
	}

	/** The answer that the next pay gives. */
	public static void setPayAnswer(int code, String desc) {
		payCode = code;
		payDesc = desc;
	}
}

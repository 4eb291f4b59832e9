// Stand-in for the Unity engine's UnityPlayer: no engine runs here, so a message to the game is logged.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Logs under tag "Unity" what would reach the game object's method. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}

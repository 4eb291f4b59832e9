/*
 * Bridges the Unity game and a channel proxy chosen at run time: Create builds the subclass by
 * name and keeps it in a static field, and every other static method forwards to one of its hooks.
 * The game's calls return the subclass's int code, and lifecycle events go to hooks of which only
 * create, resume and pause must be written. Results return through the Callback methods. Create
 * must succeed first, since every other static call dereferences the stored instance.
 */
package com.vallatec.sdkproxy3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The one SDK proxy: the Unity game calls its static methods, BusyActivity hands it the activity
 * events, and the channel's proxy class overrides the hooks.
 */
public abstract class BaseProxy
{
	/**
	 * Every callback goes to this one game object, under the method names OnLogin, OnLogout,
	 * OnExit and OnPay.
	 */
	private static final String RECEIVER = "SDKProxy";

	private static BaseProxy _instance;

	/**
	 * Makes the named proxy class; 0 when made, 1 when it can't be.
	 */
	public static int Create(String className)
	{
		try
		{
			// The class needs a no-argument constructor, and the name must be fully qualified. A
			// class that is not a BaseProxy fails the cast, and that is caught below like any
			// other failure.
			_instance = (BaseProxy)Class.forName(className).getDeclaredConstructor().newInstance();
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The field is assigned only after the object is made, so a failed Create keeps the
			// proxy made before.
			return 1;
		}
	}

	public static int Init(String json)
	{
		return _instance._Init(json);
	}

	public static int Login(String json)
	{
		return _instance._Login(json);
	}

	public static int Logout(String json)
	{
		return _instance._Logout(json);
	}

	public static int Pay(String json)
	{
		return _instance._Pay(json);
	}

	public static int Exit(String json)
	{
		return _instance._Exit(json);
	}

	public static void BusyCreate(Bundle state)
	{
		_instance._onBusyCreate(state);
	}

	public static void BusyStart()
	{
		_instance._onBusyStart();
	}

	public static void BusyResume()
	{
		_instance._onBusyResume();
	}

	public static void BusyPause()
	{
		_instance._onBusyPause();
	}

	public static void BusyStop()
	{
		_instance._onBusyStop();
	}

	public static void BusyDestroy()
	{
		_instance._onBusyDestroy();
	}

	public static void BusyRestart()
	{
		_instance._onBusyRestart();
	}

	public static void BusyNewIntent(Intent intent)
	{
		_instance._onBusyNewIntent(intent);
	}

	public static void BusyResult(int requestCode, int resultCode, Intent data)
	{
		_instance._onBusyResult(requestCode, resultCode, data);
	}

	/**
	 * This is the static that UnityPlayer holds, so it stays null until some activity sets it.
	 */
	protected Activity GetActivity()
	{
		return UnityPlayer.currentActivity;
	}

	protected void CallbackLogin(String text)
	{
		UnityPlayer.UnitySendMessage(RECEIVER, "OnLogin", text);
	}

	protected void CallbackLogout(String text)
	{
		UnityPlayer.UnitySendMessage(RECEIVER, "OnLogout", text);
	}

	protected void CallbackExit(String text)
	{
		UnityPlayer.UnitySendMessage(RECEIVER, "OnExit", text);
	}

	protected void CallbackPay(String text)
	{
		UnityPlayer.UnitySendMessage(RECEIVER, "OnPay", text);
	}

	protected abstract int _Init(String json);

	protected abstract int _Exit(String json);

	protected abstract int _Login(String json);

	protected abstract int _Logout(String json);

	protected abstract int _Pay(String json);

	protected abstract void _onBusyCreate(Bundle state);

	protected abstract void _onBusyResume();

	protected abstract void _onBusyPause();

	protected void _onBusyStart() {}

	protected void _onBusyStop() {}

	protected void _onBusyDestroy() {}

	protected void _onBusyRestart() {}

	protected void _onBusyNewIntent(Intent intent) {}

	protected void _onBusyResult(int requestCode, int resultCode, Intent data) {}
}

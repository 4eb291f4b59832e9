package com.vallatec.sdkproxy3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: Android starts BaseApp and BusyActivity, then this does the Unity game's
 * part and prints what reaches the game. The order comes from -Dorder, or is the one below.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void run()
	{
		Robolectric.buildActivity(BusyActivity.class).setup();
		ShadowLog.stream = System.out;
		String order = System.getProperty("order", "{\"order\":\"order-1\",\"name\":\"60 gems\",\"amount\":600,\"acc\":\"player-1\"}");

		System.out.println("Init: " + BaseProxy.Init("{}"));
		System.out.println("Login: " + BaseProxy.Login("{}"));
		System.out.println("Pay " + order + ": " + BaseProxy.Pay(order));
		System.out.println("Exit: " + BaseProxy.Exit("{}"));
	}
}

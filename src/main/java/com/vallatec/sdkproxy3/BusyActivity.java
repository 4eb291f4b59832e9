/*
 * Hosts the Unity player and passes each overridden lifecycle callback, new intent and activity
 * result to the matching static BaseProxy.Busy* method, always after the superclass has handled
 * it. The proxy has to exist before any of those calls. For that reason onCreate builds it first,
 * giving BaseProxy.Create the Proxy class name, and a nonzero return ends the process with code 2.
 */
package com.vallatec.sdkproxy3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.obdario.SocialBox.Utility;

public class BusyActivity extends UnityPlayerActivity 
{
	/**
	 * Returns result code 1 with the REBOOT-FLAG extra to the activity that started this one, then
	 * kills this process. Calling onDestroy directly lets BaseProxy.BusyDestroy run before the
	 * kill.
	 */
	public final void RestartActivity() 
	{
		Intent intent = new Intent();
		intent.putExtra("REBOOT-FLAG", true);
		this.setResult(1, intent);
		this.finish();
		
		this.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        Log.d("Proxy", "create");

        super.onCreate(savedInstanceState);

		// Create has to come before every other BaseProxy call here, and exit code 2 marks a
		// failed creation.
		if (BaseProxy.Create("com.vallatec.sdkproxy3.Proxy") != 0)
		{
			System.exit(2);
		}
        Utility.SetShortEdgesDisplayMode(this);
        BaseProxy.BusyCreate(savedInstanceState);
	}
    
    @Override
    protected void onStart() 
    {
        Log.d("Proxy", "start");

        super.onStart();
        BaseProxy.BusyStart();
    }
    
	@Override
	protected void onResume() 
	{
        Log.d("Proxy", "resume");

		super.onResume();
        BaseProxy.BusyResume();
	}

	@Override
	protected void onPause() 
	{
        Log.d("Proxy", "pause");

		super.onPause();
        BaseProxy.BusyPause();
	}

    @Override
    protected void onStop()
    {
        Log.d("Proxy", "stop");

        super.onStop();
        BaseProxy.BusyStop();
    }
    
    @Override
    protected void onDestroy() 
    {
        Log.d("Proxy", "destroy");

        super.onDestroy();
        BaseProxy.BusyDestroy();
    }

    @Override
    protected void onRestart()
    {
        Log.d("Proxy", "restart");

        super.onRestart();
        BaseProxy.BusyRestart();
    }
    
    @Override
    protected void onNewIntent(Intent newIntent) 
    {
        Log.d("Proxy", "newIntent");

        super.onNewIntent(newIntent);
        BaseProxy.BusyNewIntent(newIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("Proxy", "result");

        super.onActivityResult(requestCode, resultCode, data);
        BaseProxy.BusyResult(requestCode, resultCode, data);
    }
}

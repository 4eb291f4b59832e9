package com.vallatec.sdkproxy3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class BaseApp extends Application 
{
    private static Application _app;
	
    public void onCreate()
    {
        // _app is assigned before super.onCreate so GetApp already returns this instance during
        // base setup; the crash reporter reads it.
        _app = this;
        super.onCreate();
        SetExceptionHandler();
    }
    
	/**
	 * @brief 判断是否运行于主进程
	 * @returns <code>true</code> 运行于主进程中 <code>false</code> 运行于副进程中
	 */
	public boolean IsMainProcess() 
	{
		int pid = android.os.Process.myPid();
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) 
	    {
	    	if (info.pid == pid) 
	    	{
	    		// The main process bears the bare package name; a pid not listed gives false.
	    		return info.processName.equals(getPackageName());
	    	}
	    }
	    return false;
	}
	
	/**
	 * @brief 取得当前Application实例
	 * */
	public static Application GetApp()
	{
		return _app;
	}
	
	protected void SetExceptionHandler()
	{
		Thread.UncaughtExceptionHandler def = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(def));
	}
}

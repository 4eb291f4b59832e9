/*
 * Reports uncaught exceptions to a crash-log server and then lets the crash go on as it would
 * have. uncaughtException logs the thread, message and stack, runs save on a Sender thread and
 * waits for it to finish. It then forwards to the handler it was built with, or exits with code 1
 * if there was none. save posts a form body made of device fields, the network fields from
 * getNetworkInfo and the crash text. Any failure during the upload is only printed by Sender, so
 * the crash still reaches the previous handler.
 */
package com.vallatec.sdkproxy3;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler 
{
	/**
	 * Handler that was installed before this one. It may be null, in which case uncaughtException
	 * ends the process itself.
	 */
	private Thread.UncaughtExceptionHandler _def;
	
	/**
	 * Carries one crash report to save, off the crashing thread. It prints and swallows exceptions
	 * so that a failed upload does not stop the rest of the crash handling.
	 */
	class Sender implements Runnable
	{
		private String _name;
		private String _msg;
		private String _stack;
		
		public Sender(String name,String msg,String stacks)
		{
			_name = name;
			_msg = msg;
			_stack = stacks;
		}
		
		@Override
		public void run() 
		{
			try
			{
				save(_name,_msg,_stack);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler def)
	{
		_def = def;
	}
	
	/**
	 * Dereferences a null string, which throws a NullPointerException on the calling thread; if
	 * nothing catches it, it ends up in this handler.
	 */
	public static void TestException()
	{
		String str = null;
		@SuppressWarnings("unused")
		char[] tab = str.toCharArray();
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) 
	{
		String name = t.toString();
		String msg = e.getMessage();
		String stacks = getStackTraceInfo(e);
		
		Log.e("SDK3",name);
		Log.e("SDK3",msg == null ? "nil" : msg);
		Log.e("SDK3",stacks);
		
		// 在独立线程中上报，并等待上报完成
		Thread thrd = new Thread(new Sender(name,msg,stacks));
		
		thrd.start();
		try 
		{
			// Network calls are not allowed on the main thread, so the upload runs on its own
			// thread even when the main thread is the one that crashed. Joining keeps the process
			// alive until the upload is done.
			thrd.join();
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
		
		if (_def != null)
		{
			_def.uncaughtException(t, e);
		}
		else
		{
			System.exit(1);
		}
	}

	/**
	 * Renders the full stack trace, with its causes, the way printStackTrace prints it, and
	 * returns an empty string if printing fails.
	 */
	private static String getStackTraceInfo(final Throwable throwable) 
	{
	     PrintWriter pw = null;
	     Writer writer = new StringWriter();
	     try 
	     {
	        pw = new PrintWriter(writer);
	        throwable.printStackTrace(pw);
	     } 
	     catch (Exception e) 
	     {
	    	return "";
	     } 
	     finally 
	     {
	        if (pw != null)
	        {
	           pw.close();
	        }
	     }
	     return writer.toString();
	}
	
	private static void save(String name , String msg , String stacks) throws Exception
	{
		Log.d("SDK3","begin save");
		
		// The system property crashlog.url names another address.
		URL url = new URL(System.getProperty("crashlog.url", "https://crashlog.example"));
		
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		Log.d("SDK3","url opened");
		
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		// The body is application/x-www-form-urlencoded and every value goes through URLEncode;
		// for example, a model "A 1" is sent as "A+1".
		StringBuilder sb = new StringBuilder();
		sb.append("osver=");
		sb.append(URLEncode(Build.VERSION.RELEASE));
		
		sb.append("&model=");
		sb.append(URLEncode(Build.MODEL));
		
		sb.append("&device=");
		sb.append(URLEncode(Build.DEVICE));
		
		sb.append("&brand=");
		sb.append(URLEncode(Build.BRAND));
		
		sb.append("&manu=");
		sb.append(URLEncode(Build.MANUFACTURER));
		
		getNetworkInfo(sb);
		
		sb.append("&thread=");
		sb.append(URLEncode(name));
		
		sb.append("&msg=");
		sb.append(URLEncode(msg));
		
		sb.append("&stack=");
		sb.append(URLEncode(stacks));
		
		String writeData = sb.toString();
		Log.d("SDK3",writeData);
      
		PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
		printWriter.write(writeData);
		printWriter.close();
		Log.d("SDK3","after write");
		
		// getInputStream waits for the server's answer, so save returns only after the server has
		// replied; the body is read to the end and discarded.
		InputStream inputStream = conn.getInputStream();
		byte[] data = new byte[1024];
		while (inputStream.read(data) > 0){}
		Log.d("SDK3","after response");
		
		conn.disconnect();
	}
	
    private static String URLEncode(String in) throws UnsupportedEncodingException
    {
    	// A null becomes the literal nil so every field still has a value; other strings are UTF-8
    	// percent-encoded.
    	return (in == null) ? "nil" : URLEncoder.encode(in,"UTF-8");
    }
    
  	@TargetApi(Build.VERSION_CODES.O)
  	private static void getNetworkInfo(StringBuilder sb)  throws UnsupportedEncodingException, SocketException 
  	{
  		// Relies on BaseApp.onCreate having stored the application before the crash happened.
  		Context ctx = BaseApp.GetApp();
  		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
  		
		sb.append("&imei=");
		// getImei is used from API 26, getDeviceId below that. Without the permission either one
		// throws a SecurityException, and the report goes on with "nil".
		String imei = null;
		try
		{
			imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
		}
		catch (SecurityException e)
		{
		}
		sb.append(URLEncode(imei));
		
		sb.append("&network=");
		// A result of -1 means no usable network, 0 means Wi-Fi, and 1 to 4 mean a cellular
		// network.
		int nt = getNetworkType(ctx,tm);
		
		// A cellular network sends the SIM operator name and Wi-Fi sends wifi, while -1 leaves the
		// network value empty.
		if (nt > 0)
		{
			sb.append(URLEncode(tm.getSimOperatorName()));
		}
		else if (nt == 0)
		{
			sb.append("wifi");
		}
  	}

  	@TargetApi(Build.VERSION_CODES.M)
  	private static int getNetworkType(Context ctx , TelephonyManager tm)
	{
		// Stays -1 when there is no connectivity service, no active network, or a network that is
		// neither Wi-Fi nor cellular.
		int result = -1;
		
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null)
	    {
	        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
	        if (nwInfo != null)
	        {
	        	boolean cell = false;
				// From API 21 the transports are read from NetworkCapabilities. API 21 and 22 have
				// no getActiveNetwork, so the first of all networks is used instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					Network network = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						network = cm.getActiveNetwork();
					}
					else
					{
						Network[] networks = cm.getAllNetworks();
						if (networks != null && networks.length > 0) 
						{
							network = networks[0];
						}
					}
					
					if (network == null)
					{
						return result;
					}

					NetworkCapabilities cap = cm.getNetworkCapabilities(network);
					// Wi-Fi is checked first, so a network with both transports counts as Wi-Fi.
					if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
					{
						return 0;
					}
					cell = cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
				}
				else
				{
					// Before API 21 only the legacy type is available, and types other than mobile
					// and Wi-Fi fall through to -1.
					switch (nwInfo.getType())
					{
						case ConnectivityManager.TYPE_MOBILE:
							cell = true;
							break;
						case ConnectivityManager.TYPE_WIFI:
							return 0;
					}
				}
				
	            if (cell)
	            {
					// Without the phone-state permission the type is unknown, as Android gives it
					// to older targets, and counts as another cellular network.
					int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
					try
					{
						type = tm.getNetworkType();
					}
					catch (SecurityException e)
					{
					}
					// Maps the radio type to a generation: for example, NETWORK_TYPE_HSPA gives 3,
					// LTE gives 4, and an unknown or unlisted type gives 1.
					switch(type) 
					{                      
				        // 2G网络                  
				        case TelephonyManager.NETWORK_TYPE_GPRS:                  
				        case TelephonyManager.NETWORK_TYPE_EDGE:                  
				        case TelephonyManager.NETWORK_TYPE_CDMA:  
				        case TelephonyManager.NETWORK_TYPE_1xRTT:
				        case TelephonyManager.NETWORK_TYPE_IDEN:	
				        {  
				                return 2;   
				        }  	  
				            	                   
				        // 3G网络                   
				        case TelephonyManager.NETWORK_TYPE_UMTS:                  
				        case TelephonyManager.NETWORK_TYPE_EVDO_0:                  
				        case TelephonyManager.NETWORK_TYPE_EVDO_A:                  
				        case TelephonyManager.NETWORK_TYPE_HSDPA:                  
				        case TelephonyManager.NETWORK_TYPE_HSUPA:                  
				        case TelephonyManager.NETWORK_TYPE_HSPA:                  
				        case TelephonyManager.NETWORK_TYPE_EVDO_B:                  
				        case TelephonyManager.NETWORK_TYPE_EHRPD:	
				        case TelephonyManager.NETWORK_TYPE_HSPAP:  
				        { 
				                return 3; 
				        }
				        		                 
				        // 4G网络                   
				        case TelephonyManager.NETWORK_TYPE_LTE: 
				        { 
				                return 4;
				        }

				        // 其他移动网络
				        default:
				        {
				                return 1;
				        }
					}
	            }
	        }
	    }    
		return result;
	}
}

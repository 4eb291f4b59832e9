/*
 * Connects the BaseProxy hooks to BDGameSDK. _onBusyCreate reads the GameId and GameValue
 * meta-data and initialises the SDK, and a failed init ends the process with code 667; resume and
 * pause are passed on to the SDK. Login and pay run asynchronously: their _ methods return 0 at
 * once, and the result reaches the game later as a JSON string through CallbackLogin or
 * CallbackPay. The account-switch and session-invalid listeners set up in _Init report through
 * CallbackLogout.
 */
package com.vallatec.sdkproxy3;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

public class Proxy extends BaseProxy 
{

    @Override
    protected int _Init(final String json)
    {
    	//  切换账号监听
		BDGameSDK.setSuspendWindowChangeAccountListener(GetActivity(), new IResponse<Void>(){
			public void onResponse(int resultCode, String resultDesc, Void extraData) 
			{
				// Every result except -20 is treated as an account switch and reported as a
				// logout.
				switch (resultCode)
				{
				case -20:
					break;
				default:
					CallbackLogout("");
					break;
	            }
			}
		});
		
		// 登录session失效监听
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>()
		{
			public void onResponse(int resultCode, String resultDesc, Void extraData)
			{
				switch (resultCode) 
				{
				// Only result 0 from this listener reports a logout.
				case 0:
					CallbackLogout("");
					break;
				default:
					break;
				}
			}
		});
		
		return 0;
    }

    @Override
    protected int _Exit(final String json)
    {
    	BDGameSDK.gameExit(GetActivity(), new OnGameExitListener()
    	{
    		public void onGameExit()
    		{
                CallbackExit("");
            }
    	});
    	
    	return 0;
    }

    @Override
    protected int _Login(final String json)
    {
    	BDGameSDK.login(GetActivity(), new IResponse<Void>()
    	{
    		public void onResponse(int resultCode, String resultDesc, Void extraData)
    		{
				WrappedJSON ret = new WrappedJSON();
                
                // On success the callback sends err 0 with the user id and access token and shows
                // the floating view. Any other code sends err 1 together with the code and its
                // description.
                switch (resultCode)
                {
                case 0:
					{
	                    ret.Put("err",0);
	
					    ret.Put("id",BDGameSDK.getLoginUid());
					    ret.Put("tk",BDGameSDK.getLoginAccessToken());
					    
                        BDGameSDK.showFloatView(GetActivity());
					}
					break;
				default:
					{
						ret.Put("err",1);
						ret.Put("code",resultCode);
						ret.Put("data",resultDesc);
					}
					break;
				}
				
				CallbackLogin(ret.toString());
    		}
    	});
    	
        return 0;
    }

    @Override
    protected int _Logout(final String json)
    {
    	// Logout makes no SDK call here and returns 0.
    	return 0;
    }

    @Override
    protected int _Pay(final String json)
    {
    	WrappedJSON params = WrappedJSON.Parse(json);
    	if (params == null)
    	{
    		// 11 signals JSON that could not be parsed, and no payment is started.
    		return 11;
    	}

		PayOrderInfo payOrderInfo = new PayOrderInfo();
 	    payOrderInfo.setCooperatorOrderSerial(params.GetString("order"));
 	   	payOrderInfo.setProductName(params.GetString("name"));
 	   	// amount is passed as a price in cents, so an amount of 600 means 6.00.
 	   	payOrderInfo.setTotalPriceCent(params.GetInt("amount"));
 	   	payOrderInfo.setCpUid(params.GetString("acc"));
 	   	payOrderInfo.setRatio(1);
 	   	
        BDGameSDK.pay(GetActivity(), payOrderInfo, null, new IResponse<PayOrderInfo>()
		{
	        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData)
	        {
				WrappedJSON ret = new WrappedJSON();
	 
				// 0 and -32 both count as success (err 0). -31 gives err 2 with the description
				// and -30 gives err 1. Other codes send an object without an err field.
				switch (resultCode)
				{
				    case -32:
				    case 0:
				    	ret.Put("err",0);
						break;
	 
				    case -31:
						ret.Put("err",2);
						ret.Put("data",resultDesc);
						break;

				    case -30:
				    	ret.Put("err",1);
						break;
					default:
						break;
				}
	 
				CallbackPay(ret.toString());
	        }
        });
        
        return 0;
    }

    @Override
    protected void _onBusyCreate(Bundle state)
	{
		BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting(); 
		
		Activity activity = GetActivity();
		Bundle bundle = null;
		try 
		{
			bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			// Exits with code 666 when the package's own application info cannot be found.
			System.exit(666);
		}

		// GameId has to be stored as an integer meta-data value and GameValue as a string.
		bdGameSDKSetting.setAppID(bundle.getInt("GameId"));			// 百度后台申请的appID
		bdGameSDKSetting.setAppKey(bundle.getString("GameValue"));	// 百度后台申请的appKey

		bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);			// 正式环境：RELEASE/测试环境：DEBUG				
		bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);	// 游戏横竖屏设置			
		
		// 初始化SDK
		BDGameSDK.init(activity, bdGameSDKSetting, new IResponse<Void>()
		{
                public void onResponse(int resultCode, String resultDesc , Void extraData) 
				{
						switch (resultCode)
						{
							// On success the announcement info is requested, and any other init
							// result ends the process with code 667.
							case 0:
								BDGameSDK.getAnnouncementInfo(GetActivity());
								break;
							default:
								System.exit(667);
								break;
						}
										
                }
        });
	}
    
    @Override
    protected void _onBusyResume()
	{
    	BDGameSDK.onResume(GetActivity());
	}
    
	@Override
	protected void _onBusyPause() 
	{
		BDGameSDK.onPause(GetActivity());
	}
}

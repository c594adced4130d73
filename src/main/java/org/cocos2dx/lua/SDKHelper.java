/*
 * Connects the game's Lua layer to the GP login and payment SDK and to the TDGA analytics classes.
 * A lazily built singleton owns a static map of account fields. The login callback fills that map
 * and getLoginInfo turns it into JSON. Results go back to Lua through
 * AppActivity.instance.callLuaFunctionWithString, with code 3001 and a string tag. Calls must come
 * in order: init starts SDK setup, its callback sets mIsInitSuc on success, and only after that
 * does openLogin reach the SDK login. payment and submitExtendData take a JSON string in
 * Message.obj, read fields with JsonHelper, and make their SDK calls on the UI thread.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.HashMap;

import org.mm.util.JsonHelper;

/**
 * The static map, UUID and instance are created together, and only in getInstance, so every other
 * method that touches info needs getInstance to have run first. After a successful login the map
 * holds login, acAccount, uid, login_type and token; getLoginInfo adds app_id.
 */
public class SDKHelper 
{
	/*
	 * SDK实例
	 */
	private static SDKHelper sdkHelper = null;
	/*
	 * 渠道信息
	 */
	private static HashMap<Object, Object> info = null;
	/*
	 * UUID
	 */
	private static String UUID = "";
	/*
	 * 是否强制执行防沉迷查询
	 */
	protected static boolean doSdkAntiAddiction = false;
	
	private IGPApi mIGPApi;
	View mGoToLogin;
    boolean initFailed = true;
    /**
     * Stays false until the init callback reports code 0. init reads it to skip a second initSdk,
     * and openLogin reads it to decide whether to start the SDK login.
     */
    private boolean mIsInitSuc = false;
    
    //初始化回调
    private IGPSDKInitObsv mInitObsv=new IGPSDKInitObsv() {

            @Override
            public void onInitFinish(GPSDKInitResult initResult) {
                System.err.println("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
                System.err.println("loginToken" + GPApiFactory.getGPApi().getLoginToken());
                // Only code 0 sets the flag. Codes 1 to 3 and any other code just log, so the flag
                // stays false and a later init call starts initSdk again.
                switch (initResult.mInitErrCode) {
                case 0:
                    System.err.println("初始化回调:初始化成功");
                    mIsInitSuc=true;
                    break;
                case 1:
                    System.err.println("初始化回调:初始化网络错误");
                    break;
                case 2:
                    System.err.println("初始化回调:初始化配置错误");
                    break;
                case 3:
                    System.err.println("初始化回调:游戏需要更新");
                    break;
                }
            }
    };
	
    //登录回调
    private IGPUserObsv mUserObsv=new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                // Only codes 0 and 1 are handled. Any other code leaves info untouched and sends
                // nothing to Lua.
                switch (result.mErrCode) {
                case 0:
                	{
                    System.err.println("登录回调:登录成功");
                    System.err.println("可通过getLoginUin获取用户唯一uid");
                    System.err.println("可通过getLoginToken获取用户的令牌");
                    // The same SDK uid is stored as UUID, acAccount and uid, while login_type is
                    // always the fixed value below.
                    UUID = GPApiFactory.getGPApi().getLoginUin();
                    String token=GPApiFactory.getGPApi().getLoginToken();
                    SDKHelper.info.put("login", "success");
                    SDKHelper.info.put("acAccount", UUID);
                    SDKHelper.info.put("uid", UUID);
                    SDKHelper.info.put("login_type", "from_xx");
                    SDKHelper.info.put("token", token);
        			// The map is filled before this notice, so a getLoginInfo call made in
        			// response already sees the new fields.
        			AppActivity.instance.callLuaFunctionWithString(3001, "LoginDataRefesh");
                    }
                    break;
                case 1:
                    System.err.println("登录回调:登录失败");
                    // openLogin cleared the map before logging in, so after a failure it holds
                    // only login=failure, plus app_id once getLoginInfo runs.
                    SDKHelper.info.put("login", "failure");
        			AppActivity.instance.callLuaFunctionWithString(3001, "LoginDataRefesh");
                    break;
                }
            }
    };


    //pay回调
    private IGPPayObsv mPayObsv=new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult payResult) {            
                // A null result is dropped, so Lua gets neither OnSuccess nor OnFailure.
                if(payResult!=null){
                    showPayResult(payResult); 
                }
            }
    }; 

    /**
     * Upload results are ignored; the callback exists only because uploadPlayerInfo takes an
     * observer.
     */
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv=new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
        }
    };
	
	/*
	 * 单例模式,获得SDK以及渠道信息实例
	 */
	public static SDKHelper getInstance()
	{
		// Only the first call creates the instance and resets info and UUID; later calls return
		// the same object and keep the current state.
		if(sdkHelper == null)
		{
			sdkHelper = new SDKHelper();
			info = new HashMap<Object, Object>();//用于存储用户的账户信息
			UUID = "";
			
		}
		return sdkHelper;
	}
	
	/*
	 * SDK初始化
	 */
	public void init()
	{
		GPApiFactory.getGPApi().setLogOpen(false);//关闭日志
		initFailed = true;		
		// Once init has succeeded, repeated calls only log. Before that, each call starts initSdk
		// again and its result arrives in mInitObsv.
		if(!mIsInitSuc)
		{
			 GPApiFactory.getGPApi().initSdk( AppActivity.instance, "YOUR_GP_APP_ID","YOUR_GP_APP_KEY", mInitObsv);
		}
		else
		{
			System.err.println("初始化已完成，请调用登录");
		} 
	}
	
	/*
	 * 开放登录接口,在UI线程中调用SDK登录
	 */
	public void openLogin()
	{
		// The clear happens before the UI post, so stale login data is gone even when init has not
		// succeeded and no login starts. In that case getLoginInfo returns just {"app_id":0}.
		info.clear();
		UUID = "";
		AppActivity.instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The flag is read when the posted task runs on the UI thread, not when openLogin
				// was called.
				if(mIsInitSuc)
		        {
		             GPApiFactory.getGPApi().login( AppActivity.instance, mUserObsv);
		        }
				else
				{
					System.err.println("请在初始化成功后再调用登录");
				}
			}
		});
	}
	
	/*
	 * 开放注销接口,注销后重新打开登录
	 */
	public void openLogout()
	{
		// Clearing here means Lua reading info between logout and the new login sees no account.
		info.clear();
		UUID = "";
				AppActivity.instance.runOnUiThread(new Runnable()
        {
			public void run()
			{
				GPApiFactory.getGPApi().logout();
				// This runs on the UI thread, where openLogin's runOnUiThread runs at once, so the
				// new login starts right after logout returns.
				openLogin();
			}
		});
	}
	
	/*
	 * 开放绑定接口
	 */
	public void openBindAccount()
	{
		// No SDK call is made: the account state is emptied and Lua gets the same LoginDataRefesh
		// tag it gets after a login.
		info.clear();
		UUID = "";
		AppActivity.instance.callLuaFunctionWithString(3001, "LoginDataRefesh");
	}
	
	/*
	 * 检查该用户是否已经绑定
	 */
	public void checkMobileIsBind()
	{
	 
	}
	
	/*
	 * 判断当前角色是否为游客
	 */
	public boolean isTourist()
	{
		// Always false; no guest state is tracked.
		return false;
	}
	
	/*
	 * 获取唯一标识
	 */
	public String getUniqueValue()
	{

		// Always an empty string; the SDK uid is available from getUUID.
		return  "";
	}
	
	/*
	 * 获得登陆信息json string
	 * 格式为:
	 * {"login":"","app_id":"","acAccount":"","uid":"","login_type":"from_xx","token":""}
	 */
	public String getLoginInfo()
	{
		// app_id is stored as the integer 0, so the JSON holds a number, not a string. Repeated
		// calls overwrite the same key, and key order follows HashMap iteration.
		info.put("app_id", 0);//渠道app id
		return JSON.toJSONString(info);
	}
	
	/**
     * 通用显示方法
     */
    public static void show(Context context, CharSequence text)
    {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
	void showPayResult(GPPayResult result) {
    	String tips = "";
    	
        // Lua is told first, before any toast. Codes 0 and 7 count as success. Every other code,
        // including 6 where the purchase is still being polled, is reported as OnFailure.
        if(result.mErrCode==0||result.mErrCode==7){
        	//通知lua支付结果
    		AppActivity.instance.callLuaFunctionWithString(3001, "OnSuccess");
    	}else{
    		AppActivity.instance.callLuaFunctionWithString(3001, "OnFailure");
    	}
        
        // Each listed code logs and shows a short toast. Unlisted codes fall to default, which
        // prints result.toString().
        switch (result.mErrCode) {
        case -2:
            System.err.println("支付回调:参数错误");
            show(AppActivity.instance, tips+"参数错误");
            break;
            
        case -1:
            System.err.println("支付回调:无登陆");
            show(AppActivity.instance, tips+"无登陆");
            
            break;
        case 0:
            System.err.println("支付回调:购买成功");
            show(AppActivity.instance, tips+"succ");
            break;
        case 1:
            System.err.println("支付回调:用户被限制");
            show(AppActivity.instance, tips+"用户被限制");
            break;
        case 2:
            System.err.println("支付回调:余额不足");
            show(AppActivity.instance, tips+"余额不足");
            break;
        case 3:
            System.err.println("支付回调:该订单已经完成");
            show(AppActivity.instance, tips+"该订单已经完成");
            break;
        case 4:
            System.err.println("支付回调:用户取消");
            show(AppActivity.instance, tips+"用户取消");
            break;
        case 5:
            System.err.println("支付回调:服务器错误");
            show(AppActivity.instance, tips+"服务器错误");
            break;
        case 6:
            System.err.println("支付回调:后台正在轮循购买");
            show(AppActivity.instance, tips+"后台正在轮循购买");
            break;
        case 7:
            System.err.println("支付回调:后台购买成功");
            show(AppActivity.instance, tips+"后台购买成功");
            break;
        case 8:
            System.err.println("支付回调:后台购买超时");
            show(AppActivity.instance, tips+"后台购买超时");
            break;
        case 9:
            System.err.println("支付回调:登录态失效");
            show(AppActivity.instance, tips+"登录态失效");
            break;
        case 1000:
            System.err.println("支付回调:其他错误");
            show(AppActivity.instance, tips+"其他错误");
            break;
        default:
            System.err.println("支付回调:未知错误 "+result.toString());
            show(AppActivity.instance, tips+"fail "+result.toString());
            break;
        }
    }
	
	/*
	 * 支付接口,在UI线程中调用SDK的支付
	 * Message.obj:
	 * 1.pro_name:产品名称
	 * 2.price:价格
     * 3.pro_id:产品id
	 * 4.order_id:订单号  
	 * 5.memo:备注  
	 */
	public void payment(Message msg)
	{
		// msg.obj must be a JSON string; every field is read as a string here, before the UI post.
		String payInfo = (String)msg.obj;
		final String pro_name = JsonHelper.getValueFromJson("pro_name",payInfo);
		final String price = JsonHelper.getValueFromJson("price",payInfo);
		final String pro_id = JsonHelper.getValueFromJson("pro_id",payInfo);
		final String order_id = JsonHelper.getValueFromJson("order_id",payInfo);
		final String memo = JsonHelper.getValueFromJson("memo",payInfo);
		AppActivity.instance.runOnUiThread(new Runnable()
        {
			public void run()
			{
				GPSDKGamePayment payParam = new GPSDKGamePayment();
			      payParam.mItemName = pro_name;
			      // The product name serves as both item name and payment description.
			      payParam.mPaymentDes = pro_name;
			      // price is parsed inside the UI task, so "6.00" becomes 6.0f. A non-numeric
			      // price throws on the UI thread, where no catch surrounds it.
			      payParam.mItemPrice = Float.valueOf(price);
			      payParam.mCurrentActivity = AppActivity.instance;
			      // The game's order id goes into mSerialNumber, and memo goes into mReserved
			      // unchanged.
			      payParam.mSerialNumber = order_id;
			      	payParam.mItemId = pro_id;
			        payParam.mReserved = memo;
			      // The outcome arrives in mPayObsv and then goes through showPayResult.
			      GPApiFactory.getGPApi().buy(payParam, mPayObsv);
			}
		});
	}
	
	/*
	 * 返回UUID
	 */
	public String getUUID()
	{
		// Empty until a login succeeds, and reset to empty by openLogin, openLogout and
		// openBindAccount.
		return UUID;
	}
	
	/*
	 * 游戏数据上报
	 */
	public void submitExtendData(Message msg)
	{	

		System.err.println("submitExtendData      555555555555555555555555555555555555555555    ");		
		
		// Any exception in any branch is swallowed here, so a malformed event is dropped without
		// notice.
		try
		{
			// This local info hides the static account map; nothing in this method touches that
			// map.
			String info = (String)msg.obj;
			String submitType = JsonHelper.getValueFromJson("submitType",info);
			System.err.println("info=========="+info);		
			if("Account".equals(submitType))
			{
			
				final String accountId = JsonHelper.getValueFromJson("acAccount",info);
				final String roleName = JsonHelper.getValueFromJson("roleName",info);
				final String roleLevel =  JsonHelper.getValueFromJson("roleLevel",info);
				final String zoneId =  JsonHelper.getValueFromJson("zoneId",info);
				// The level is parsed before the upload is posted. A non-integer level such as
				// "12a" throws, so neither the SDK upload nor the analytics account is sent. The
				// upload itself uses the raw string.
				int roleLevelValue = Integer.parseInt(roleLevel);
				final String zoneName =  JsonHelper.getValueFromJson("zoneName",info);

		        AppActivity.instance.runOnUiThread(new Runnable()
		        {
		            public void run()
		            {
		                GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
		                gpsdkPlayerInfo.mGameLevel = roleLevel;
		                gpsdkPlayerInfo.mPlayerId = accountId;
		                gpsdkPlayerInfo.mPlayerNickName = roleName;
		                gpsdkPlayerInfo.mServerId = zoneId;
		                gpsdkPlayerInfo.mServerName = zoneName;
		                GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
		            }
		        });
			


				// The analytics account uses the same accountId as the SDK upload. The type is
				// always REGISTERED, the gender UNKNOW and the age 18.
				TDGAAccount account=TDGAAccount.setAccount(accountId);
				if(account!=null)
				{
					account.setAccountType(TDGAAccount.AccountType.REGISTERED);						
					account.setAccountName(roleName);
					account.setLevel(roleLevelValue);
					account.setGender(TDGAAccount.Gender.UNKNOW);
					account.setAge(18);
					account.setGameServer(zoneId);						
				}
			}
			else if("PayRequest".equals(submitType))
			{
				final String orderId = JsonHelper.getValueFromJson("orderId",info);
				final String iapId = JsonHelper.getValueFromJson("iapId",info);
				final String currencyAmount = JsonHelper.getValueFromJson("currencyAmount",info);
				final String currencyType = JsonHelper.getValueFromJson("currencyType",info);
				final String virtualCurrencyAmount = JsonHelper.getValueFromJson("virtualCurrencyAmount",info);
				// Amounts may have decimals: "30" becomes 30.0 and "12.5" stays 12.5.
				double currencyAmountValue = Double.parseDouble(currencyAmount);
				double virtualCurrencyAmountValue = Double.parseDouble(virtualCurrencyAmount);
				// Example: currencyAmount "30" and virtualCurrencyAmount "300" are sent as 30.0
				// and 300.0 with the given orderId, iapId and currencyType.
				TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmountValue, currencyType, virtualCurrencyAmountValue, "叉叉 SDK");
		        
			}
			else if("PayConfirm".equals(submitType))
			{
				final String orderId = JsonHelper.getValueFromJson("orderId",info);
				// Only orderId is sent, the same key the PayRequest branch reports.
				TDGAVirtualCurrency.onChargeSuccess(orderId);
			}
			else if("Purchase".equals(submitType))
			{
				final String item = JsonHelper.getValueFromJson("item",info);
				final String itemNum = JsonHelper.getValueFromJson("itemNumber",info);
				final String itemPrice = JsonHelper.getValueFromJson("itemPrice",info);
				// The price may have decimals too ("6" becomes 6.0); itemNumber must be a whole number.
				double itemPriceValue = Double.parseDouble(itemPrice);
				int itemNumValue = Integer.parseInt(itemNum);
				
				TDGAItem.onPurchase(item, itemNumValue, itemPriceValue);
			}
			else if("Use".equals(submitType))
			{
				final String item =  JsonHelper.getValueFromJson("item",info);
				final String itemNum = JsonHelper.getValueFromJson("itemNumber",info);
				// itemNumber must be a whole number. "2" works, while "2.0" throws and the event
				// is dropped.
				int itemNumValue = Integer.parseInt(itemNum);
				TDGAItem.onUse(item, itemNumValue);
			}
			else if("Reward".equals(submitType))
			{
				final String virtualCurrencyAmount = JsonHelper.getValueFromJson("virtualCurrencyAmount",info);
				final String rewardReason =  JsonHelper.getValueFromJson("rewardReason",info);
				// A non-numeric amount throws and is swallowed, so no reward is reported.
				double virtualCurrencyAmountValue = Double.parseDouble(virtualCurrencyAmount);	
				TDGAVirtualCurrency.onReward(virtualCurrencyAmountValue, rewardReason);
			}
			else if("MissionOnBegin".equals(submitType))
			{
				// The three mission branches all read missionId. Only the failure branch also
				// reads missionFailedCause.
				final String mission =JsonHelper.getValueFromJson("missionId",info);
				TDGAMission.onBegin(mission);
			}
			else if("MissionOnCompleted".equals(submitType))
			{
				final String mission =JsonHelper.getValueFromJson("missionId",info);
				
				TDGAMission.onCompleted(mission);
			}
			else if("MissionOnFailed".equals(submitType))
			{
				final String mission =  JsonHelper.getValueFromJson("missionId",info);
				final String missionFailedCause = JsonHelper.getValueFromJson("missionFailedCause",info);
				
				TDGAMission.onFailed(mission, missionFailedCause);
			}
			else if("Other".equals(submitType))
			{
				JsonHelper.getValueFromJson("eventId",info);
				JsonHelper.parseJSON2Map(info);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/*
	 * 防沉迷查询接口,当前为空实现
	 */
	public void openAntiAddictionQuery(String sdkUserID)
	{

	}

}

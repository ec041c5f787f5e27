/*
 * Routes the game's purchase requests to the Midas payment SDK, using the MSDK login record for
 * identity and tokens. Each Hashtable entry point (payForProduct, payForMonthly, payForMonthCard)
 * posts work to the main thread. That work calls recharge, payForMonthly or subscribePay, which
 * build a request from the login record and getPayInfo. Each of those calls sendPayInfo, which
 * reports a JSON summary through IAPWrapper.onGetPayInfo, and then calls launchPay.
 * launchPayCallback turns the SDK result code into a PayResult for IAPWrapper.onPayResult. The
 * constructor fills the static context and instance fields that the callbacks and the static
 * sendIapPayInfo rely on, and configDeveloperInfo sets up AndroidPay and Midas.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.pay.AndroidPay;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IapMsdk implements InterfaceIAP {

	private static final String LOG_TAG = "IapMsdk";
	/**
	 * Static, so the last IapMsdk built decides the context used for resource lookups in every
	 * method.
	 */
	private static Context mContext = null;
	/**
	 * Passed as the plugin argument in every IAPWrapper report, including those made from the
	 * anonymous callbacks.
	 */
	static IapMsdk mMsdk = null;

	/**
	 * Starts true, so LogD prints until setDebugMode(false) is called.
	 */
	private static boolean bDebug = true;
	private static Hashtable curProductInfo = null;
    private static IapMsdk _iapInstance = null;
    // ===========================================================
	// Constructors
	// ===========================================================
	
	public IapMsdk(Context context) {
		// All three static fields are overwritten, so a second instance replaces the first for
		// callbacks and for getIapInstance.
		mContext = context;
		mMsdk = this;
		_iapInstance = this;
		MsdkCallback.getInstance().setIapUser(this);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * Unlike LogD, this logs whatever the debug flag says.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	
	public static IapMsdk getIapInstance() {
		return _iapInstance;
	}
	
	private static String getOrderSerial() {
		// A random UUID is 36 characters with four dashes, so this yields a 32-character hex
		// string.
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	private static void payResult(int ret, String msg) {
	}
	
	public MsdkPayInfo getPayInfo() {
		// login pf params
    	String pf = WGPlatform.WGGetPf(null);
    	String pfKey = WGPlatform.WGGetPfKey();
    	
    	String platform = "";
    	String sessionId = "";
    	String sessionType = "";
        String payToken = "";
        
    	LoginRet ret = new LoginRet();
    	WGPlatform.WGGetLoginRecord(ret);
    	String accessToken = ret.getAccessToken();
    	
    	// The login platform decides the session field names and the token type: QQ uses type 2
    	// and Weixin type 3. Any other platform leaves platform, sessionId, sessionType and
    	// payToken as empty strings.
    	if ( ret.platform == EPlatform.ePlatform_QQ.val() ) {
            platform = "qq";
            sessionId = "openid";
            sessionType = "kp_actoken";
            payToken = ret.getTokenByType(2);
        } else if ( ret.platform == EPlatform.ePlatform_Weixin.val() ) {
            platform = "weixin";
            sessionId = "hy_gameid";
            sessionType = "wc_actoken";
            payToken = ret.getTokenByType(3);
        }
    	
    	// The same offer id literal appears in each request, in sendPayInfo and in
    	// configDeveloperInfo, so changing it means changing every use.
    	return new MsdkPayInfo("YOUR_OFFER_ID", platform, sessionId, sessionType, payToken, pf, pfKey, accessToken);
	}
	
	// monthly pay
	public void payForMonthly(String serviceName, String serviceCode, String serviceType, String remark, String zoneId)
	{
		// Runs before any request is built, so a null or non-numeric serviceType throws
		// NumberFormatException. No pay info is sent and no result is reported.
		int nServiceType = Integer.parseInt(serviceType);
        	
		final APMidasMonthRequest request = new APMidasMonthRequest();
    	LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
	
    	MsdkPayInfo info = getPayInfo();
    	
    	request.offerId = "YOUR_OFFER_ID";
    	request.openId = ret.open_id;
    	// Midas openKey receives the platform pay token, not the access token.
    	request.openKey = info.payToken;
    	request.sessionId = info.sessionId;
    	request.sessionType = info.sessionType;
    			
    	request.zoneId = zoneId;
    	request.pf = info.pf;
    	request.pfKey = info.pfKey;
    	request.serviceCode = serviceCode;
    	request.serviceName = serviceName;
    	request.serviceType = nServiceType;
    	// The amount is fixed at "1" for this kind of purchase, whatever the caller passes.
    	request.saveValue = "1";
    	request.remark = remark;
    	
    	// getIdentifier returns 0 when the app has no drawable named "gold".
    	request.resId = MsdkWrapper.getActivity().getResources().getIdentifier("gold",  
        		"drawable", MsdkWrapper.getActivity().getPackageName());
		
        Log.i(LOG_TAG, "====== launchPay ======");
		Log.d(LOG_TAG, "offerId = " + request.offerId);
		Log.d(LOG_TAG, "openId = " + request.openId);
		Log.d(LOG_TAG, "openKey = <hidden>");
		Log.d(LOG_TAG, "sessionId = " + request.sessionId);
		Log.d(LOG_TAG, "sessionType = " + request.sessionType);
		Log.d(LOG_TAG, "zoneId = " + request.zoneId);
		Log.d(LOG_TAG, "pf = " + request.pf);
		Log.d(LOG_TAG, "pfKey = <hidden>");
		Log.d(LOG_TAG, "serviceCode = " + request.serviceCode);
		Log.d(LOG_TAG, "serviceName = " + request.serviceName);
		Log.d(LOG_TAG, "serviceType = " + request.serviceType);
		Log.d(LOG_TAG, "remark = " + request.remark);

        // The pay info is reported before the payment UI opens, so the game receives it even if
        // the payment is later cancelled.
        sendPayInfo( zoneId, "pay" );
		APMidasPayAPI.launchPay(MsdkWrapper.getActivity(), request, launchPayCallback);
	}
	
	// gold pay
	public void recharge(String saveValue, String desc, String zoneId) {
		Log.i(LOG_TAG, "====== recharge ======");
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		
		String openId = ret.open_id;
    	
    	MsdkPayInfo info = getPayInfo();
    	final String sessionId = info.sessionId;
    	String sessionType = info.sessionType;
    	String openKey = info.payToken;
    	String pf = info.pf;
    	String pfKey = info.pfKey;
    	
    	// mContext comes from the constructor, so an IapMsdk must exist before this runs.
    	Resources r = mContext.getResources();
    	AndroidPay.setElseNumberVisible(false);
        APMidasPayAPI.init(MsdkWrapper.getActivity());
        
    	APMidasGameRequest request = new APMidasGameRequest();
    	request.offerId = "YOUR_OFFER_ID";
    	request.openId = openId;
    	request.openKey = openKey;
    	request.sessionId = sessionId;
    	request.sessionType = sessionType;

		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
        
		request.acctType = "common" ;
		request.saveValue = saveValue;
		// With isCanChange false the user cannot edit the saveValue amount in the payment UI.
		request.isCanChange = false;
		request.resId = r.getIdentifier("gold",  
        		"drawable", MsdkWrapper.getActivity().getPackageName());
		
        sendPayInfo( zoneId, "pay" );
        APMidasPayAPI.launchPay(MsdkWrapper.getActivity(), request, launchPayCallback);
	}
	
	public void subscribePay(String serviceCode, String serviceName, String productId, String zoneId)
    {
		Log.i(LOG_TAG, "====== subscribePay ======");
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		
		String openId = ret.open_id;
		
		MsdkPayInfo info = getPayInfo();
		final String sessionId = info.sessionId;
		String sessionType = info.sessionType;
		String openKey = info.payToken;
		String pf = info.pf;
		String pfKey = info.pfKey;

		Resources r = mContext.getResources();
		AndroidPay.setElseNumberVisible(false);
		APMidasPayAPI.init(MsdkWrapper.getActivity());
		
		APMidasSubscribeRequest request = new APMidasSubscribeRequest();
		request.offerId = "YOUR_OFFER_ID";
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;

		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = "common" ;
		// A subscription sends an empty saveValue; productId and serviceCode identify what is
		// bought.
		request.saveValue = "";
		request.resId = r.getIdentifier("gold",  
				"drawable", MsdkWrapper.getActivity().getPackageName());
		
		request.serviceCode = serviceCode;
		request.serviceName = serviceName;
		request.productId = productId;
		
		sendPayInfo( zoneId, "pay" );
		APMidasPayAPI.launchPay(MsdkWrapper.getActivity(), request, launchPayCallback);
	}
	
	private IAPPayGameServiceCallBack payCallback = new IAPPayGameServiceCallBack() {
		@Override
		public void PayGameServiceCallBack(APPayResponseInfo responseInfo) {

			String msg = responseInfo.resultMsg;
			int ret;
			// The SDK code is compared against the PayResult constants. Codes 0 and 2 pass
			// through, and every other code, NEED_LOGIN included, becomes ERROR.
			switch (responseInfo.resultCode) {
			case PayResult.SUCCESS:
				ret = PayResult.SUCCESS;
				break;

			case PayResult.CANCEL:
				ret = PayResult.CANCEL;
				break;

			case PayResult.NEED_LOGIN:
			case PayResult.ERROR:
			default:
				ret = PayResult.ERROR;
				break;
			}
			
			// The message is the raw SDK result code as text, not resultMsg.
			IAPWrapper.onPayResult(mMsdk, ret, String.valueOf(responseInfo.resultCode));
		}

		@Override
		public void PayGameNeedLogin() {
			IAPWrapper.onPayResult(mMsdk, PayResult.NEED_LOGIN, "");
		}
	};
	
	/**
	 * Every launchPay call in this class reports back through this callback.
	 */
	private IAPMidasPayCallBack launchPayCallback = new IAPMidasPayCallBack() {
		@Override
		public void MidasPayNeedLogin() {
			IAPWrapper.onPayResult(mMsdk, PayResult.NEED_LOGIN, "");
		}

		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			int ret = PayResult.ERROR;
			Log.i(LOG_TAG, "====== MidasPayCallBack ======");
			// Code 0 maps to success and 2 to cancel. The default label sits before case 3, but
			// that does not change matching, so only codes other than 0, 2 and 3 reach it. Both it
			// and case 3 report ERROR.
			switch (response.resultCode) {
			case 0:
				ret = PayResult.SUCCESS;
				Log.i(LOG_TAG, "====== MidasPayCallBack SUCCESS======");
				break;
			case 2:
				ret = PayResult.CANCEL;
				Log.i(LOG_TAG, "====== MidasPayCallBack CANCEL======");
				break;
			default:
				ret = PayResult.ERROR;
				Log.i(LOG_TAG, "====== MidasPayCallBack ERROR======");
				break;
			case 3:
				ret = PayResult.ERROR;
				Log.i(LOG_TAG, "====== MidasPayCallBack PARAMERRORL======");
				break;
			}
			// The result is reported with an empty message. extendInfo is logged only while debug
			// mode is on.
			IAPWrapper.onPayResult(mMsdk, ret, "");
			LogD("====== extendInfo ======" + response.extendInfo);
		}
		
	};
	
	public void sendPayInfo(String zone, String desc)
	{
		LoginRet ret = new LoginRet();
		// The login record and pay info are read again here, so the JSON reflects the login state
		// at send time, not the values held in a pay request.
		WGPlatform.WGGetLoginRecord(ret);
		MsdkPayInfo info = getPayInfo();
		
		JSONObject jsonInfo = new JSONObject();
		// Each put has its own try, so one failing key does not skip the rest. org.json drops a
		// key whose value is null, so a missing open_id or token leaves that key out.
		try {
			jsonInfo.put("offerid", "YOUR_OFFER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("openid", ret.open_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("pay_token", info.payToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("openkey", info.openKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("pf", info.pf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("pfkey", info.pfKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonInfo.put("zoneid", zone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jsonInfo.put("desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reported as SUCCESS even if some puts failed.
		IAPWrapper.onGetPayInfo(mMsdk, PayResult.SUCCESS, jsonInfo);
	}

	@Override
	public void configDeveloperInfo(Hashtable cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
		Log.i(LOG_TAG, "====== configDeveloperInfo ======");
		
		String env = (String) cpInfo.get("Test");
		
		// Sets AndroidPay to screen type 1, hides the "else number" option and initialises Midas
		// before the offer id is set. recharge and subscribePay repeat the visibility and init
		// calls before each purchase.
		AndroidPay.Initialize(MsdkWrapper.getActivity());
		AndroidPay.setScreenType(1);
		AndroidPay.setElseNumberVisible(false);
    	APMidasPayAPI.init(MsdkWrapper.getActivity());
    	
    	AndroidPay.setOfferId("YOUR_OFFER_ID");
	}

	@Override
	public void payForProduct(Hashtable playInfo) {
		// The table is stored even when null, replacing any earlier one.
		curProductInfo = playInfo;
		if (playInfo == null) {
			IAPWrapper.onPayResult(mMsdk, PayResult.ERROR, 
					"param error, pay item is none");
		} else {

			// for gold
			final String currency = (String) playInfo.get("productId");
			final String desc = (String) playInfo.get("payItem");
			final String zone = (String) playInfo.get("zone");
			
			// The request is built and launched on the main thread, so this method returns before
			// any result arrives.
			PluginWrapper.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					recharge(currency, desc, zone);
				}
			});
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Also gates LogD output for the whole class.
		bDebug = debug;
		if (bDebug){
			Log.i(LOG_TAG, "====== debug true ======");
			// Debug selects the SDK's "test" environment with SDK logging, and release turns SDK
			// logging off.
			AndroidPay.setEnv("test");
			AndroidPay.setLogEnable(true);
		}else{
			Log.i(LOG_TAG, "====== debug false ======");
			AndroidPay.setEnv("release");
			AndroidPay.setLogEnable(false);
		}
	}

	@Override
	public void payForMonthly(Hashtable playInfo) {
		curProductInfo = playInfo;
		if (playInfo == null) {
			IAPWrapper.onPayResult(mMsdk, PayResult.ERROR, 
					"payForLaunchPay, param error, pay item is none");
		} else {
			// The service code is read from the key "servercode", and servicetype must hold an
			// integer string for the monthly call.
			final String serviceCode = (String) playInfo.get("servercode");
			final String serviceName = (String) playInfo.get("servicename");
			
			final String serviceType = (String) playInfo.get("servicetype");
			
			final String zone = (String) playInfo.get("zone");
			final String remark = (String) playInfo.get("remark");
			
			PluginWrapper.runOnMainThread(new Runnable(){
				public void run(){
					payForMonthly(serviceName, serviceCode, serviceType, remark, zone);
				}
			});
		}
	}

	@Override
	public void payForMonthCard(Hashtable playInfo) {
		curProductInfo = playInfo;
		if (playInfo == null) {
    		IAPWrapper.onPayResult(mMsdk, PayResult.ERROR, 
    				"payForMonthCard, param error, pay item is none");
    	} else {

    		final String serviceCode = (String) playInfo.get("servercode");
    		// The title key supplies the service name, and productId identifies the subscription.
    		final String serviceName = (String) playInfo.get("title");
    		final String zone = (String) playInfo.get("zone");
    		final String productId = (String) playInfo.get("productId");
    		PluginWrapper.runOnMainThread(new Runnable(){
				public void run(){
					subscribePay(serviceCode, serviceName, productId, zone);
				}
			});
    	}
	}

	@Override
	public String getSDKVersion() {
		return MsdkWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return MsdkWrapper.getPluginVersion();
	}

    public static void sendIapPayInfo(String zone, String desc) {
        // Does nothing until an IapMsdk has been constructed.
        if (getIapInstance() != null) {
            getIapInstance().sendPayInfo(zone, desc);
        }
    }

	/**
	 * These codes are what IAPWrapper.onPayResult receives. Three of them (0, 2 and 4) are also
	 * used as case labels against SDK result codes.
	 */
	public static class PayResult {
		
		public static final int ERROR = 1;
		
		public static final int SUCCESS = 0;
		
		public static final int CANCEL = 2;
		
		public static final int NEED_LOGIN = 4;
	}
}

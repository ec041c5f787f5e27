/*
 * Handles login, logout and social queries through MSDK's WGPlatform. Static initMsdk fills an
 * MsdkBaseInfo from the nested constant classes and the app's package version, initializes
 * WGPlatform, and installs the MsdkCallback singleton both as MsdkWrapper's callback and as the
 * WGPlatform observer. The constructor registers the instance as the callback's user. login and
 * logout run on the main thread via PluginWrapper and reset the static flags
 * MsdkCallback.isGetPayInfo and loginState. Social queries set a QueryState on the callback before
 * issuing the matching QQ or WeChat query, chosen by the stored login record.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Hashtable;

public class UserMsdk implements InterfaceUser {

    private static final String LOG_TAG = "UserMsdk";
    private static final String TAG = "WSdkPlatform_MSDK";

    /**
     * Static Activity written by both initMsdk and the constructor, so whichever ran last wins.
     * initMsdk reads package info from it.
     */
    public static Activity mContext  = null;

    private static boolean bDebug = false;
    /**
     * Reference to the most recently constructed instance.
     */
    static UserMsdk mMsdk = null;

    /**
     * Identifiers that initMsdk copies into MsdkBaseInfo; Midas.OFFER_ID goes into the same
     * record.
     */
    public static class MSDK {
        /**
         * QQ id in msdk
         */
        public static final String QQ_APP_ID    = "YOUR_QQ_APP_ID";
        /**
         * QQ app key in msdk
         */
        public static final String QQ_APP_KEY   = "YOUR_QQ_APP_KEY";
        /**
         * Wechat id in msdk
         */
        public static final String WX_APP_ID    = "YOUR_WX_APP_ID";
        /**
         * msdk key in msdk
         */
        public static final String MSDKKEY		= "YOUR_MSDK_KEY";
    }
    public static class Midas {
        /**
         Midas offer id
         */
        public static final String OFFER_ID = "YOUR_OFFER_ID";
        /**
         游戏是否开启调试模式
         */
        public static final boolean DEBUG = true;
        /**
         正式环境
         */
        public static final String ENV_RELEASE = "release";
        /**
         沙箱环境
         */
        public static final String ENV_TEST = "test";
    }

    public static class LoginResult {
        /**
         * 登陆成功
         */
        public static final int kLoginSucceed   = 0;
        /**
         * 登陆失败
         */
        public static final int kLoginFailed     = 1;
        /**
         * 登出成功
         */
        public static final int kLogoutSucceed   = 2;
        /**
         * 登陆取消
         */
        public static final int kLoginCancel     = 3;
        /**
         * 重新登录
         */
        public static final int kLoginNeedReLogin = 4;
        /**
         *     登录成功，并刷新了票据, msdk侧票据已自动更新
         */
        public static final int kLoginRefreshSucc = 5;
        /**
         *     没有安装QQ
         */
        public static final int kLoginNoQQ = 6;
        /**
         *     没有安装微信
         */
        public static final int kLoginNoWx = 7;
        /**
         *     获取好友信息成功
         */
        public static final int kGetFriendInfoSucc = 8;
        /**
         *     获取好友信息失败
         */
        public static final int kGetFriendInfoFailed = 9;
    }

    public static class UserActionResultType {
        /**
         * 回调类型：登录回应
         */
        public static final int kTypeLogin = 0;
        /**
         * 回调类型：拉起Msdk sdk时，先调用wgplatform中的拉起回调，如果判断是拉起时，调用
         */
        public static final int kTypeWakeup = 1;
        /**
         * 保留类型
         */
        public static final int kTypeGetSaveInfo = 2;
        /**
         * 回调类型：得到好友信息后回调
         */
        public static final int kTypeFriendInfo = 3;
    }

    public static class PayResult {
        /**
         * 返回码标识：支付成功
         */
        public static final int SUCCESS      = 0;
        /**
         * 返回码标识：系统错误
         */
        public static final int ERROR        = 1;
        /**
         * 返回码标识：支付取消
         */
        public static final int CANCEL       = 2;
        /**
         * 返回码标识：Token失效
         */
        public static final int NEED_LOGIN   = 4;
    }

    /**
     * Platform codes accepted by login(), mapped there onto EPlatform values.
     */
    public static class OpenIDPlatform {
        /**
         没有
         */
        public static final int NONE = 0;

        /**
         微信
         */
        public static final int Weixin = 1;

        /**
         QQ
         */
        public static final int QQ = 2;
    }

    /**
     * Same scene codes as ShareMsdk.ShareSceneType: 1 and 2 each name both a QQ scene and a WeChat
     * scene.
     */
    public static class ShareSceneType {
        public static final int WEIXIN_FRIEND = 0;
        public static final int WEIXIN_MOMENTS = 1;
        public static final int FRIEND = 2;
        public static final int QQ_FRIEND = 2;
        public static final int QQ_ZONE = 1;
        public static final int ZONE = 1;
    }

	// 构造函数
    public UserMsdk(Context context) {
	    // The cast requires an Activity; any other Context throws ClassCastException. This also
	    // replaces the Activity set by initMsdk.
	    mContext = (Activity)context;
	    mMsdk = this;
        Log.i("UserMsdk","====== UserMsdk UserMsdk ======");
        // The callback singleton holds this instance as its user from construction on.
        MsdkCallback.getInstance().setUser(this);
	}
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	private void autoLogin(){
		// Clears the pay-info flag before starting a login with no platform preference, as login()
		// also does.
		MsdkCallback.isGetPayInfo = false;
		WGPlatform.WGLogin(EPlatform.ePlatform_None);
	}

	public static void initMsdk(Activity activity)
	{
        Log.i("UserMsdk","====== UserMsdk initMsdk ======");
		mContext = activity;
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = MSDK.QQ_APP_ID;
		baseInfo.qqAppKey = MSDK.QQ_APP_KEY;
		baseInfo.wxAppId = MSDK.WX_APP_ID;
        baseInfo.msdkKey = MSDK.MSDKKEY;
		baseInfo.offerId = Midas.OFFER_ID;

		// Version lookup failures are swallowed, leaving baseInfo's version fields at their
		// defaults, and initialization continues regardless.
		try
		{
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			String appVersionName = pi.versionName;
			int appVersionCode = pi.versionCode;
			baseInfo.appVersionName = appVersionName;
			baseInfo.appVersionCode = appVersionCode;
			Log.i(LOG_TAG, String.format("appVersionName=%s, appVersionCode=%d", appVersionName, appVersionCode));
		}
		catch (Exception e)
		{

		}
		WGPlatform.WGEnableCrashReport(true, false);
		// The observer is installed after Initialized. MsdkWrapper and WGPlatform receive the same
		// callback singleton, so both work with one MsdkCallback state.
		WGPlatform.Initialized(mContext, baseInfo);
        WGPlatform.WGSetPermission(16777215);
        MsdkWrapper.setMsdkCallBack(MsdkCallback.getInstance());
		WGPlatform.WGSetObserver(MsdkCallback.getInstance());
	}

	// 输入开发商
	public void configDeveloperInfo(final Hashtable<String, String> j_cpInfo) {
		LogD("initDeveloperInfo invoked " + j_cpInfo.toString());
        Log.i("UserMsdk","====== UserMsdk initDeveloperInfo ======");
		PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
	}

	public String getSDKVersion() {
    	return MsdkWrapper.getSDKVersion();
    }

	public String getPluginVersion() {
    	return MsdkWrapper.getPluginVersion();
    }

	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	public String getChannel() {
		return WGPlatform.WGGetChannelId();
	}

	public boolean isInstallQQ() {
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
	}
	public boolean isInstallWX() {
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
	}

	public boolean switchUser(boolean autologin){
		return WGPlatform.WGSwitchUser(autologin);
	}

	// 方法调用
    public void login(final int plat) {
		// The pay-info flag is reset immediately on the calling thread, while the login call
		// itself waits for the main thread.
		MsdkCallback.isGetPayInfo = false;
		LogD("user msdk loing platform ");
		LogD(WGPlatform.WGGetVersion());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Codes map as NONE 0 to ePlatform_None, Weixin 1 and QQ 2. Any other value only
                // logs an error under TAG, whatever the debug mode, and no login starts.
                if (plat == OpenIDPlatform.NONE)
                {
					WGPlatform.WGLogin(EPlatform.ePlatform_None);
                }
                else if (plat == OpenIDPlatform.QQ)
                {
					WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                }
                else if (plat == OpenIDPlatform.Weixin)
                {
					WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                }
                else
                {
                    Log.e(TAG, "WSdkPlatform_OpenID::loginOpenID - Unkown Platform - " + plat);
                }
            }
        });
	}
	public void logout() {
		// Logout and the reset of both shared flags run together on the main thread, so loginState
		// stays unchanged until this runnable executes.
		PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
				WGPlatform.WGLogout();
				MsdkCallback.loginState = false;
				MsdkCallback.isGetPayInfo = false;
            }
        });
	}
	public boolean isLogined(){
    	return MsdkWrapper.isLogined();
    }

	/**
	 * FRIENDS_INFO marks a friend-list request (getSocialSelfInfo uses MY_INFO). The state is set
	 * even when the login record is neither QQ nor WeChat and no query is sent.
	 */
	public void getSocialFriend(){
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		MsdkCallback.getInstance().setQueryState(MsdkCallback.QueryState.FRIENDS_INFO);
		if(ret.platform == EPlatform.ePlatform_QQ.val()) {
			WGPlatform.WGQueryQQGameFriendsInfo();
		}
		else if(ret.platform == EPlatform.ePlatform_Weixin.val()) {
			WGPlatform.WGQueryWXGameFriendsInfo();
		}
	}
	public void getSocialSelfInfo(){
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		// Mirrors getSocialFriend with MY_INFO. The state is set before the query is issued, and
		// it is set even when no query follows.
		MsdkCallback.getInstance().setQueryState(MsdkCallback.QueryState.MY_INFO);
		if(ret.platform == EPlatform.ePlatform_QQ.val()) {
			WGPlatform.WGQueryQQMyInfo();
		}
		else if(ret.platform == EPlatform.ePlatform_Weixin.val()) {
			WGPlatform.WGQueryWXMyInfo();
		}
	}
	public String getSessionID(){
		if(isLogined()){
		}
    	return "";
    }
	public void openUrl(String url){
		WGPlatform.WGOpenUrl(url);
    }
}

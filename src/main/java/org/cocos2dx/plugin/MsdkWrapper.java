/*
 * Static bridge between the host Activity's lifecycle and WGPlatform. onCreate records the
 * Activity and initialises UserMsdk. onCreate, onNewIntent, onPause and onResume each offer the
 * Activity's intent to wakeUpFromHall and pass it to handleCallback only when that returns false.
 * The other lifecycle methods forward straight to WGPlatform, and isLogined reads the loginState
 * that MsdkCallback sets. The MsdkCallback kept here is whatever setMsdkCallBack last received;
 * this class never creates one.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.msdk.api.WGPlatform;

public class MsdkWrapper {
    public static Activity m_activity = null;
    private static boolean isInited = false;
    private static MsdkCallback m_msdkCallback = null;

    public static Activity getActivity() {
        return m_activity;
    }

    public static MsdkCallback getMsdkCallBack() {
        return m_msdkCallback;
    }

    public static String getPluginVersion() {
        return "0.2.0";
    }

    public static String getSDKVersion() {
        return "20130607_3.2.5.1";
    }

    /**
     * Only the first call sets isInited; later calls return at once.
     */
    public static void initSDK(Context context, int appId, String appKey, String extra) {
        if (isInited) return;
        isInited = true;
    }

    public static boolean isLogined() {
        return MsdkCallback.loginState;
    }

    /**
     * Returns false when there is no active network or the lookup throws.
     */
    public static boolean networkReachable(Context context) {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run before getActivity returns a non-null Activity. An intent accepted by
     * wakeUpFromHall is not also passed to handleCallback.
     */
    public static void onCreate(Activity activity) {
        m_activity = activity;
        UserMsdk.initMsdk(activity);
        if (WGPlatform.wakeUpFromHall(activity.getIntent())) return;
        WGPlatform.handleCallback(activity.getIntent());
    }

    public static void onDestroy(Activity activity) {
        WGPlatform.onDestory(activity);
    }

    /**
     * Android's getIntent returns the new intent here only if the Activity has already called
     * setIntent with it.
     */
    public static void onNewIntent(Activity activity) {
        m_activity = activity;
        if (WGPlatform.wakeUpFromHall(activity.getIntent())) return;
        WGPlatform.handleCallback(activity.getIntent());
    }

    public static void onPause(Activity activity) {
        if (!WGPlatform.wakeUpFromHall(activity.getIntent())) {
            WGPlatform.handleCallback(activity.getIntent());
        }
        WGPlatform.onPause();
    }

    public static void onRestart() {
        WGPlatform.onRestart();
    }

    public static void onResume(Activity activity) {
        if (!WGPlatform.wakeUpFromHall(activity.getIntent())) {
            WGPlatform.handleCallback(activity.getIntent());
        }
        WGPlatform.onResume();
    }

    public static void onStop(Activity activity) {
        WGPlatform.onStop();
    }

    public static void setMsdkCallBack(MsdkCallback msdkCallback) {
        m_msdkCallback = msdkCallback;
    }
}

// Stand-in for the payment SDK, which no registry serves: keeps the settings that the game makes.
package com.pay;

import android.app.Activity;

/**
 * Each method only stores its argument in a static field that tests can read.
 */
public class AndroidPay {
    public static Activity activity;
    public static int screenType;
    public static boolean elseNumberVisible = true;
    public static String offerId;
    public static String env = "release";
    public static boolean logEnable;

    public static void Initialize(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void setScreenType(int type) {
        screenType = type;
    }

    public static void setElseNumberVisible(boolean visible) {
        elseNumberVisible = visible;
    }

    public static void setOfferId(String id) {
        offerId = id;
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}

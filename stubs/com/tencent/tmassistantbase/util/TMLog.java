// Stand-in for the app store SDK's log, which no registry serves: writes to android.util.Log.
package com.tencent.tmassistantbase.util;

import android.util.Log;

public class TMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

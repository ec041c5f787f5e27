package org.cocos2dx.plugin;

import org.json.JSONObject;

/**
 * Hands payment plugin results to the listener that the game sets. With none set, results are
 * dropped.
 */
public class IAPWrapper {
    public interface Listener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);

        void onGetPayInfo(InterfaceIAP plugin, int code, JSONObject payInfo);
    }

    private static Listener listener = null;

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        if (listener != null) {
            listener.onPayResult(plugin, code, msg);
        }
    }

    public static void onGetPayInfo(InterfaceIAP plugin, int code, JSONObject payInfo) {
        if (listener != null) {
            listener.onGetPayInfo(plugin, code, payInfo);
        }
    }
}

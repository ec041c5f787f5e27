package org.cocos2dx.plugin;

/**
 * Hands share plugin results to the listener that the game sets. With none set, results are
 * dropped.
 */
public class ShareWrapper {
    public interface Listener {
        void onShareResult(InterfaceShare plugin, int code, String msg);
    }

    private static Listener listener = null;

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void onShareResult(InterfaceShare plugin, int code, String msg) {
        if (listener != null) {
            listener.onShareResult(plugin, code, msg);
        }
    }
}

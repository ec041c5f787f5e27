package org.cocos2dx.plugin;

import org.json.JSONObject;

/**
 * Hands user plugin results to the listener that the game sets. With none set, results are dropped.
 */
public class UserWrapper {
    public interface Listener {
        void onActionMultResult(InterfaceUser plugin, int type, int code, JSONObject result);
    }

    private static Listener listener = null;

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void onActionMultResult(InterfaceUser plugin, int type, int code, JSONObject result) {
        if (listener != null) {
            listener.onActionMultResult(plugin, type, code, result);
        }
    }
}

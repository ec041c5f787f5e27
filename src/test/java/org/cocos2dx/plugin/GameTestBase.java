package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.msdk.api.WGPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as a game does and reads the results that AppActivity logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected AppActivity activity;

    @Before
    public void startGame() throws Exception {
        Field record = WGPlatform.class.getDeclaredField("record");
        record.setAccessible(true);
        record.set(null, null);
        WGPlatform.gameFriends.clear();
        MsdkCallback.loginState = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Installs the platform's app and logs in; returns the login result. */
    protected JSONObject login(int platform) throws Exception {
        install(platform == UserMsdk.OpenIDPlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm");
        activity.userPlugin.login(platform);
        idle();
        return last("user result type=0 code=0");
    }

    /** The messages that a tag logged and that contain the text. */
    protected static List<String> logged(String tag, String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) found.add(item.msg);
        }
        return found;
    }

    /** The last message that a tag logged with the text, or null. */
    protected static String last(String tag, String text) {
        List<String> found = logged(tag, text);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The JSON of the last result that AppActivity logged with the text. */
    protected static JSONObject last(String text) throws Exception {
        String msg = last("AppActivity", text);
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    protected static Hashtable<String, String> info(String... keyValues) {
        Hashtable<String, String> info = new Hashtable<>();
        for (int i = 0; i < keyValues.length; i += 2) info.put(keyValues[i], keyValues[i + 1]);
        return info;
    }
}

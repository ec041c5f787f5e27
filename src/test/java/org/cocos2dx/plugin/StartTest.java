/*
 * Checks on a freshly launched game activity that MSDK, its callback and the plugins are wired
 * together, and that login, pay and wake-up results reach the game. Results are read back from log
 * lines: logged lists the matches and last gives the newest one as a JSONObject.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.tencent.msdk.api.WGPlatform;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends GameTestBase {
    @Test
    public void startSetsUpMsdkCreatesThePluginsAndLogsTheirResults() throws Exception {
        // assertSame demands the very same objects, so launch must hand this activity and the
        // callback singleton to the wrapper.
        assertSame(activity, MsdkWrapper.getActivity());
        assertSame(MsdkCallback.getInstance(), MsdkWrapper.getMsdkCallBack());
        assertSame(activity.iapPlugin, IapMsdk.getIapInstance());
        assertFalse(logged("UserMsdk", "appVersionName=1.0, appVersionCode=1").isEmpty());
        // With no saved record, WGPlatform answers a NONE login with a fresh record of flag 1 and
        // platform 0, hence code 1 and plat 0.
        activity.userPlugin.login(UserMsdk.OpenIDPlatform.NONE);
        idle();
        assertEquals("0", last("UserMsdk user result type=0 code=1").getString("plat"));
        activity.iapPlugin.payForProduct(null);
        assertFalse(logged("AppActivity", "IapMsdk pay result code=1 param error, pay item is none").isEmpty());
    }

    private static Intent wakeup(int platform, String openId) {
        return new Intent().putExtra(WGPlatform.WAKEUP_PLATFORM, platform).putExtra(WGPlatform.WAKEUP_OPEN_ID, openId);
    }

    @Test
    public void wakeupAtLaunchAndThroughNewIntentReachesTheGame() throws Exception {
        // setup() takes the activity through create to resume, so the launch intent's wake-up
        // extras, platform 2 and QQ_OPEN, must be reported during launch.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, wakeup(2, "QQ_OPEN")).setup();
        JSONObject result = last("UserMsdk user result type=1 code=0");
        assertEquals("2", result.getString("plat"));
        assertEquals("QQ_OPEN", result.getString("openid"));
        int count = logged("AppActivity", "type=1").size();
        controller.pause().resume();
        assertEquals(count + 2, logged("AppActivity", "type=1").size());
        controller.newIntent(wakeup(1, "WX_OPEN"));
        result = last("UserMsdk user result type=1 code=0");
        assertEquals("1", result.getString("plat"));
        assertEquals("WX_OPEN", result.getString("openid"));
        assertNotNull(controller.get().userPlugin);
    }
}

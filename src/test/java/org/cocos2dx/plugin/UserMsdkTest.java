/*
 * Drives the user plugin against WGPlatform and checks what it reports in log lines. Login tests
 * trace how WGPlatform's saved record, its missing-app flags and MSDK flag numbers become plugin
 * codes and pay fields. The token refresh task is pulled out of the callback singleton by
 * reflection and run by hand. Profile and friend queries must give one code 8 record per person,
 * or a code 9 end record when there is none.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.remote.api.PersonInfo;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;

public class UserMsdkTest extends GameTestBase {
    @Test
    public void qqLoginSucceedsWithPayFieldsAndLogoutEndsIt() throws Exception {
        JSONObject result = login(UserMsdk.OpenIDPlatform.QQ);
        assertEquals("2", result.getString("plat"));
        assertFalse(result.getString("openid").isEmpty());
        assertFalse(result.getString("token").isEmpty());
        assertFalse(result.getString("pay_token").isEmpty());
        assertEquals(result.getString("token"), result.getString("openkey"));
        // WGGetPf builds pf as "qq_m_qq-" plus the open id for a QQ record, and pfkey hashes that
        // pf, so both are non-empty only while signed in.
        assertTrue(result.getString("pf").startsWith("qq"));
        assertFalse(result.getString("pfkey").isEmpty());
        assertTrue(activity.userPlugin.isLogined());
        activity.userPlugin.logout();
        idle();
        assertFalse(activity.userPlugin.isLogined());
        // Logout keeps platform 2 in the saved record but sets flag 1, so a NONE login answers a
        // fresh record, giving plat 0 rather than 2.
        activity.userPlugin.login(UserMsdk.OpenIDPlatform.NONE);
        idle();
        assertEquals("0", last("type=0 code=1").getString("plat"));
    }

    @Test
    public void loginWithoutTheAppGivesNoQqOrNoWx() throws Exception {
        // No app is installed yet, so WGPlatform answers flag 1004 for QQ and 2000 for WeChat,
        // which the plugin must report as codes 6 and 7.
        activity.userPlugin.login(UserMsdk.OpenIDPlatform.QQ);
        idle();
        assertEquals("1004", last("type=0 code=6").getString("platflag"));
        activity.userPlugin.login(UserMsdk.OpenIDPlatform.Weixin);
        idle();
        assertEquals("2000", last("type=0 code=7").getString("platflag"));
        assertFalse(activity.userPlugin.isLogined());
    }

    @Test
    public void tokenRefreshTaskIsScheduledAndLogsInAgain() throws Exception {
        String openId = login(UserMsdk.OpenIDPlatform.Weixin).getString("openid");
        Field field = MsdkCallback.class.getDeclaredField("task");
        field.setAccessible(true);
        TimerTask task = (TimerTask) field.get(MsdkCallback.getInstance());
        // scheduledExecutionTime stays 0 until a Timer has taken the task, so a positive value
        // shows the login scheduled it.
        assertTrue(task.scheduledExecutionTime() > 0);
        int logins = logged("AppActivity", "type=0 code=0").size();
        // A fresh WGPlatform login would draw a new random open id, so keeping the old one shows
        // the refresh reuses the saved record.
        task.run();
        assertEquals(logins + 1, logged("AppActivity", "type=0 code=0").size());
        assertEquals(openId, last("type=0 code=0").getString("openid"));
        activity.userPlugin.logout();
        idle();
        task.run();
        assertEquals(logins + 1, logged("AppActivity", "type=0 code=0").size());
    }

    private static LoginRet loginRet(int platform, int flag) {
        LoginRet ret = new LoginRet();
        ret.platform = platform;
        ret.flag = flag;
        return ret;
    }

    @Test
    public void loginFlagsMapToPluginCodes() throws Exception {
        // Each row is platform, MSDK flag, expected plugin code: {2, 1001, 3} means a QQ login
        // with flag 1001 is reported as flag 3. {2, 7, 1} and {5, 0, 1} show that an unlisted flag
        // and an unknown platform both give code 1.
        int[][] platformFlagCode = {{2, 1001, 3}, {2, 1004, 6}, {2, 7, 1}, {1, 2000, 7}, {1, 2002, 3}, {1, 2003, 3},
                {1, 2005, 5}, {1, 2006, 4}, {1, 7, 1}, {2, -2, 4}, {1, -3, 4}, {5, 0, 1}};
        for (int[] row : platformFlagCode) {
            MsdkCallback.getInstance().OnLoginNotify(loginRet(row[0], row[1]));
            assertEquals(String.valueOf(row[1]), last("user result type=0").getString("platflag"));
            assertEquals(String.valueOf(row[2]), last("user result type=0").getString("flag"));
        }
        // No row, not even {5, 0} with flag 0, may leave loginState true.
        assertFalse(MsdkCallback.loginState);
        assertEquals("wxlogin_fail", last("pay info code=0").getString("desc"));
        int results = logged("AppActivity", "user result").size();
        // WeChat flag 2007 must give exactly one user result, with platflag 1 instead of 2007.
        MsdkCallback.getInstance().OnLoginNotify(loginRet(1, 2007));
        assertEquals("1", last("user result type=0").getString("platflag"));
        assertEquals(results + 1, logged("AppActivity", "user result").size());
    }

    @Test
    public void selfInfoGivesOneOwnRecordOrAnEndRecordWhenSignedOut() throws Exception {
        String openId = login(UserMsdk.OpenIDPlatform.QQ).getString("openid");
        // A signed-in self query gives one code 8 record with index 1, isself 1 and the login's
        // open id; a signed-out one fails in WGPlatform and gives only a code 9 end record.
        activity.userPlugin.getSocialSelfInfo();
        JSONObject me = last("type=3 code=8");
        assertEquals("1", me.getString("isself"));
        assertEquals("1", me.getString("index"));
        assertEquals(openId, me.getString("openid"));
        activity.userPlugin.logout();
        idle();
        activity.userPlugin.getSocialSelfInfo();
        JSONObject end = last("type=3 code=9");
        assertEquals("1", end.getString("isself"));
        assertEquals("1", end.getString("end"));
    }

    @Test
    public void gameFriendsGiveOneRecordEachOrAnEndRecord() throws Exception {
        login(UserMsdk.OpenIDPlatform.Weixin);
        // WGPlatform answers friend queries from its static gameFriends list, and only while
        // signed in on the same platform, hence the WeChat login first.
        for (String name : new String[] {"Ann", "Bo"}) {
            PersonInfo friend = new PersonInfo();
            friend.nickName = name;
            friend.isFriend = true;
            WGPlatform.gameFriends.add(friend);
        }
        activity.userPlugin.getSocialFriend();
        // One code 8 record per friend, indexed from 1, so Bo is index 2; for friends isself is
        // "0" and isFriend true becomes "1".
        assertEquals(2, logged("AppActivity", "type=3 code=8").size());
        JSONObject second = last("type=3 code=8");
        assertEquals("2", second.getString("index"));
        assertEquals("Bo", second.getString("nickName"));
        assertEquals("0", second.getString("isself"));
        assertEquals("1", second.getString("isFriend"));
        // With the list empty the query fails, so only an end record is added and the code 8 count
        // stays at 2.
        WGPlatform.gameFriends.clear();
        activity.userPlugin.getSocialFriend();
        assertEquals("0", last("type=3 code=9").getString("isself"));
        assertEquals(2, logged("AppActivity", "type=3 code=8").size());
    }

    @Test
    public void platformQueries() {
        UserMsdk user = activity.userPlugin;
        // Each check turns true only after its own package is installed.
        assertFalse(user.isInstallQQ());
        install("com.tencent.mobileqq");
        assertTrue(user.isInstallQQ());
        assertFalse(user.isInstallWX());
        install("com.tencent.mm");
        assertTrue(user.isInstallWX());
        assertEquals(WGPlatform.WGGetChannelId(), user.getChannel());
        assertFalse(user.switchUser(true));
        // openUrl must start a VIEW intent with the URL as its data; Robolectric records it
        // instead of opening it.
        user.openUrl("https://example.com/news");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
        for (String version : new String[] {user.getSDKVersion(), activity.sharePlugin.getSDKVersion()}) {
            assertEquals(MsdkWrapper.getSDKVersion(), version);
        }
        assertEquals(MsdkWrapper.getPluginVersion(), user.getPluginVersion());
        assertEquals(MsdkWrapper.getPluginVersion(), activity.sharePlugin.getPluginVersion());
        // Both plugins must log initDeveloperInfo exactly once, an empty Hashtable printing as {}.
        user.setDebugMode(true);
        user.configDeveloperInfo(new Hashtable<String, String>());
        activity.sharePlugin.setDebugMode(true);
        activity.sharePlugin.configDeveloperInfo(new Hashtable<String, String>());
        idle();
        assertTrue(logged("UserMsdk", "initDeveloperInfo invoked {}").size() == 1);
        assertTrue(logged("ShareMsdk", "initDeveloperInfo invoked {}").size() == 1);
    }
}

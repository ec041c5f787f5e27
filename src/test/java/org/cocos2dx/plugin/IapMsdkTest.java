/*
 * Tests the MSDK payment plugin through the results that AppActivity logs. Pay info follows the
 * platform signed in, Midas result codes map to plugin codes, monthly and month-card requests
 * report their zone, and set-up picks the environment.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pay.AndroidPay;
import com.tencent.midas.api.APMidasPayAPI;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class IapMsdkTest extends GameTestBase {
    /**
     * The Midas test result code is static, so it is reset after each test to keep one test's code
     * from reaching the next.
     */
    @After
    public void unpaid() {
        APMidasPayAPI.setResultCodeForTest(APMidasPayAPI.PAY_RESULT_UNPAID);
    }

    @Test
    public void payInfoFollowsTheSignedInPlatform() throws Exception {
        JSONObject login = login(UserMsdk.OpenIDPlatform.Weixin);
        activity.iapPlugin.sendPayInfo("3", "pay");
        JSONObject info = last("pay info code=0");
        // Pay info carries the login's openid, its token as pay_token, and its pf.
        assertEquals(login.getString("openid"), info.getString("openid"));
        assertEquals(login.getString("token"), info.getString("pay_token"));
        assertEquals(login.getString("pf"), info.getString("pf"));
        assertEquals("3", info.getString("zoneid"));
        assertEquals("YOUR_OFFER_ID", info.getString("offerid"));
        // The static entry point reports through the same listener, with its second argument as
        // desc.
        IapMsdk.sendIapPayInfo("4", "refresh");
        assertEquals("refresh", last("pay info code=0").getString("desc"));
        MsdkPayInfo payInfo = activity.iapPlugin.getPayInfo();
        assertEquals("weixin", payInfo.platform);
        assertEquals("wc_actoken", payInfo.sessionType);
    }

    @Test
    public void buyGoldMapsThePaymentResult() throws Exception {
        Hashtable<String, String> gold = info("productId", "60", "payItem", "60 gold", "zone", "1");
        activity.iapPlugin.payForProduct(gold);
        idle();
        // Paying before any login reports code 4 with an empty message.
        assertEquals("IapMsdk pay result code=4 ", last("AppActivity", "IapMsdk pay result"));
        login(UserMsdk.OpenIDPlatform.QQ);
        // Each row is a Midas result code and the plugin code expected: unpaid gives 1, 0 gives 0,
        // 2 gives 2 and 3 gives 1.
        int[][] midasCodeToResult = {{APMidasPayAPI.PAY_RESULT_UNPAID, 1}, {0, 0}, {2, 2}, {3, 1}};
        for (int[] row : midasCodeToResult) {
            APMidasPayAPI.setResultCodeForTest(row[0]);
            activity.iapPlugin.payForProduct(gold);
            idle();
            assertEquals("IapMsdk pay result code=" + row[1] + " ", last("AppActivity", "IapMsdk pay result"));
        }
        // The last pay info from a purchase carries desc "pay".
        assertEquals("pay", last("pay info code=0").getString("desc"));
        assertEquals("qq", activity.iapPlugin.getPayInfo().platform);
    }

    @Test
    public void monthlyPayAndMonthCardLaunchTheirRequests() throws Exception {
        login(UserMsdk.OpenIDPlatform.QQ);
        APMidasPayAPI.setResultCodeForTest(0);
        activity.iapPlugin.payForMonthly(info("servercode", "VIP", "servicename", "vip", "servicetype", "1", "zone", "2", "remark", "r"));
        idle();
        assertEquals("IapMsdk pay result code=0 ", last("AppActivity", "IapMsdk pay result"));
        // The zone passed in the request is reported as zoneid.
        assertEquals("2", last("pay info code=0").getString("zoneid"));
        APMidasPayAPI.setResultCodeForTest(2);
        activity.iapPlugin.payForMonthCard(info("servercode", "CARD", "title", "month card", "zone", "5", "productId", "p1"));
        idle();
        assertEquals("IapMsdk pay result code=2 ", last("AppActivity", "IapMsdk pay result"));
        assertEquals("5", last("pay info code=0").getString("zoneid"));
        // A null item fails at once with code 1, without idling the looper.
        activity.iapPlugin.payForMonthly(null);
        assertEquals("IapMsdk pay result code=1 payForLaunchPay, param error, pay item is none", last("AppActivity", "IapMsdk pay result"));
        activity.iapPlugin.payForMonthCard(null);
        assertEquals("IapMsdk pay result code=1 payForMonthCard, param error, pay item is none", last("AppActivity", "IapMsdk pay result"));
    }

    @Test
    public void setUpChoosesTheEnvironment() {
        // Set-up fills in the offer ID and the activity and leaves elseNumberVisible false.
        activity.iapPlugin.configDeveloperInfo(info("Test", "true"));
        assertEquals("YOUR_OFFER_ID", AndroidPay.offerId);
        assertEquals(activity, AndroidPay.activity);
        assertFalse(AndroidPay.elseNumberVisible);
        // The debug flag alone chooses the environment: true gives "test" and false gives
        // "release".
        activity.iapPlugin.setDebugMode(true);
        assertEquals("test", AndroidPay.env);
        activity.iapPlugin.setDebugMode(false);
        assertEquals("release", AndroidPay.env);
        // Both version strings come from MsdkWrapper.
        assertEquals(MsdkWrapper.getSDKVersion(), activity.iapPlugin.getSDKVersion());
        assertEquals(MsdkWrapper.getPluginVersion(), activity.iapPlugin.getPluginVersion());
    }
}

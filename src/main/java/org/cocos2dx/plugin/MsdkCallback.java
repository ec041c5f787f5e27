/*
 * Receives MSDK platform notifications as a WGPlatformObserver and turns login, wakeup, relation
 * and share results into calls on the registered plugin listeners. Login and wakeup results go
 * through ActionArrayResult. It packs every value as a JSON string and, on a successful login,
 * adds pay fields read from the IAP plugin before handing the object to
 * UserWrapper.onActionMultResult. A successful QQ or Weixin login sets the static loginState and
 * starts one daemon Timer running MsdkTask, which logs in again every 30 minutes; OnLoginNotify
 * clears isGetPayInfo after a QQ, Weixin or unknown-platform result. Listener fields are read when
 * each notification arrives, so setUser, setShareUser and setIapUser must be called before the
 * matching request is made.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.Timer;

import org.cocos2dx.plugin.UserMsdk.LoginResult;
import org.cocos2dx.plugin.UserMsdk.UserActionResultType;
import org.json.JSONException;
import org.json.JSONObject;

class MsdkCallback
implements WGPlatformObserver {
    public static final String TAG = "MsdkCallback";
    /** How often MsdkTask logs in again to refresh the token, in milliseconds. */
    static final long TOKEN_REFRESH_PERIOD = 30 * 60 * 1000L;
    /**
     * Created on the first getInstance call; the constructor is public, so
     * MsdkWrapper.setMsdkCallBack can hold a different instance.
     */
    public static MsdkCallback msdkcallback = null;
    /**
     * Set true by either login handler on flag 0, and read by MsdkTask before each refresh and by
     * MsdkWrapper.isLogined.
     */
    public static boolean loginState = false;
    /**
     * Set true by MsdkTask just before its refresh login, and cleared in OnLoginNotify after a QQ,
     * Weixin or unknown-platform result; flags -2 and -3 leave it unchanged.
     */
    public static boolean isGetPayInfo = false;
    /**
     * loginUser receives login, wakeup and relation results and shareUser receives share results.
     * iapUser supplies pay info and must be an IapMsdk, because ActionArrayResult casts it.
     */
    private InterfaceUser loginUser = null;
    private InterfaceShare shareUser = null;
    private InterfaceIAP iapUser = null;
    /**
     * Non-null once startTokenRefresh has run, which keeps later successful logins from creating a
     * second timer.
     */
    private MsdkTask task = null;
    public Timer timer = null;
    /**
     * MY_INFO selects the own-profile branch of OnRelationNotify, and any other value is treated
     * as the friends list.
     */
    private int queryState = QueryState.MY_INFO;

    /**
     * Values for setQueryState; OnRelationNotify compares only against MY_INFO.
     */
    public static class QueryState {
        public static final int FRIENDS_INFO = 1;
        public static final int MY_INFO = 0;
    }

    public MsdkCallback() {
    }

    /**
     * Maps a QQ login flag to a plugin LoginResult. Only flag 0 sends a token (type 1), marks the
     * session logged in and starts the refresh timer. 1001 reports a cancel, 1004 reports
     * kLoginNoQQ and any other flag reports a failure, all with an empty token.
     */
    private void OnLoginNotifyByQQ(LoginRet loginRet) {
        // Becomes the msg value, so desc "ok" with flag 1001 gives "ok(1001)".
        String str = loginRet.desc + "(" + loginRet.flag + ")";
        switch (loginRet.flag) {
            default: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginFailed, loginRet.open_id, "", str);
                break;
            }
            case 0: {
                loginState = true;
                this.startTokenRefresh();
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginSucceed, loginRet.open_id, loginRet.getTokenByType(1), str);
                break;
            }
            case 1001: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginCancel, loginRet.open_id, "", str);
                break;
            }
            case 1004: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginNoQQ, loginRet.open_id, "", str);
            }
        }
    }

    /**
     * Maps a Weixin login flag. Unlike the QQ path, the type-3 token is read once and passed with
     * every outcome, failures included.
     */
    private void OnLoginNotifyByWeixin(LoginRet loginRet) {
        String str = loginRet.desc + "(" + loginRet.flag + ")";
        String token = loginRet.getTokenByType(3);
        switch (loginRet.flag) {
            default: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginFailed, loginRet.open_id, token, str);
                break;
            }
            case 0: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginSucceed, loginRet.open_id, token, str);
                loginState = true;
                this.startTokenRefresh();
                break;
            }
            case 2000: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginNoWx, loginRet.open_id, token, str);
                break;
            }
            // Flags 2007 and 5001 send nothing to the listener; they start a new login with
            // ePlatform_None, and its result arrives later through OnLoginNotify.
            case 2007: 
            case 5001: {
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
                break;
            }
            // Tells the pay plugin "wxlogin_fail" first, then tells the listener that a new login
            // is needed.
            case 2006: {
                IapMsdk.sendIapPayInfo("1", "wxlogin_fail");
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginNeedReLogin, loginRet.open_id, token, str);
                break;
            }
            // Reported as kLoginRefreshSucc after telling the pay plugin "refresh". Unlike flag 0,
            // it neither sets loginState nor starts the timer.
            case 2005: {
                IapMsdk.sendIapPayInfo("1", "refresh");
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginRefreshSucc, loginRet.open_id, token, str);
                break;
            }
            case 2003: 
            case 2002: {
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginCancel, loginRet.open_id, token, str);
            }
        }
    }

    private void OnShareNotifyByQQ(ShareRet shareRet) {
        // Converts the QQ flag to a ShareWrapper result code: 0 gives 0, 1001 gives 3, 1004 gives
        // 4 and anything else gives 1, so flag 42 gives 1.
        int result = shareRet.flag == 0 ? 0 : (shareRet.flag == 1001 ? 3 : (shareRet.flag == 1004 ? 4 : 1));
        ShareWrapper.onShareResult(this.shareUser, result, shareRet.desc);
    }

    private void OnShareNotifyByWeixin(ShareRet shareRet) {
        // The Weixin mapping differs: 0 gives 0, 2000 gives 5, 2002 gives 3, and anything else,
        // including 1001 or 2003, gives 1.
        int result = shareRet.flag == 0 ? 0 : (shareRet.flag == 2000 ? 5 : (shareRet.flag == 2002 ? 3 : 1));
        ShareWrapper.onShareResult(this.shareUser, result, shareRet.desc);
    }

    /**
     * Schedules MsdkTask once, on this callback's Timer.
     */
    private void startTokenRefresh() {
        // Later successful logins, including those started by MsdkTask itself, keep the existing
        // schedule instead of stacking timers.
        if (this.task != null) return;
        // A daemon timer, so its thread does not keep the process alive. The first run waits one
        // full period of 30 * 60 * 1000 = 1800000 ms and then repeats at that rate.
        this.timer = new Timer(true);
        this.task = new MsdkTask();
        this.timer.schedule(this.task, TOKEN_REFRESH_PERIOD, TOKEN_REFRESH_PERIOD);
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static MsdkCallback getInstance() {
        if (msdkcallback == null) {
            msdkcallback = new MsdkCallback();
        }
        return msdkcallback;
    }

    /**
     * Builds the JSON for the user listener. plat, platflag and flag arrive as ints and are stored
     * as strings, and null openId, token or msg become "", so all six base keys are always
     * present. For example, platform 2 with platformFlag 1001 gives plat "2" and platflag "1001".
     */
    public void ActionArrayResult(int type, int platformFlag, int platform, int flag, String openId, String token, String msg) {
        JSONObject json = new JSONObject();
        String openIdValue = openId != null ? openId : "";
        String tokenValue = token != null ? token : "";
        String msgValue = msg != null ? msg : "";
        // Each put has its own try, so a failure on one key is printed and the remaining keys are
        // still added.
        try {
            json.put("plat", String.valueOf(platform));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("platflag", String.valueOf(platformFlag));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("flag", String.valueOf(flag));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("openid", openIdValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("token", tokenValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("msg", msgValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Pay fields are added only for a successful login; other types and outcomes carry only
        // the six base keys.
        if (type == UserActionResultType.kTypeLogin && flag == LoginResult.kLoginSucceed) {
            if (this.iapUser != null) {
                // Null fields on the returned MsdkPayInfo are set to "" before being written, so
                // the four pay keys always hold strings.
                MsdkPayInfo msdkPayInfo = ((IapMsdk)this.iapUser).getPayInfo();
                if (msdkPayInfo.payToken == null) {
                    msdkPayInfo.payToken = "";
                }
                if (msdkPayInfo.openKey == null) {
                    msdkPayInfo.openKey = "";
                }
                if (msdkPayInfo.pf == null) {
                    msdkPayInfo.pf = "";
                }
                if (msdkPayInfo.pfKey == null) {
                    msdkPayInfo.pfKey = "";
                }
                try {
                    json.put("pay_token", msdkPayInfo.payToken);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("openkey", msdkPayInfo.openKey);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("pf", msdkPayInfo.pf);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("pfkey", msdkPayInfo.pfKey);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json.put("pay_token", "");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("openkey", "");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("pf", "");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("pfkey", "");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no user listener set, the built result is dropped.
        if (this.loginUser != null) {
            UserWrapper.onActionMultResult(this.loginUser, type, flag, json);
        }
    }

    /**
     * Card, crash-message, feedback and location notifications are accepted and ignored.
     */
    @Override
    public void OnAddWXCardNotify(CardRet cardRet) {
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public void OnFeedbackNotify(int flag, String desc) {
    }

    @Override
    public void OnLocationGotNotify(LocationRet locationRet) {
    }

    @Override
    public void OnLocationNotify(RelationRet relationRet) {
    }

    /**
     * Entry point for every login result. Flags -2 and -3 are handled before the platform check
     * and reported as kLoginNeedReLogin with an empty token.
     */
    @Override
    public void OnLoginNotify(LoginRet loginRet) {
        Log.i(TAG, "MsdkCallback::OnLoginNotify   desc: " + loginRet.desc);
        String str = loginRet.desc + "(" + loginRet.flag + ")";
        Log.i(TAG, "MsdkCallback::OnLoginNotify   flag: " + loginRet.flag);
        Log.i(TAG, "MsdkCallback::OnLoginNotify   open_id: " + loginRet.open_id);
        Log.i(TAG, "MsdkCallback::OnLoginNotify   platform: " + loginRet.platform);
        Log.i(TAG, "MsdkCallback::OnLoginNotify   user_id: " + loginRet.user_id);
        // Logs only whether an access token exists, never its value.
        Log.i(TAG, "MsdkCallback::OnLoginNotify   AccessToken: " + (loginRet.getAccessToken() != null ? "<hidden>" : "null"));
        if (loginRet.flag == -2) {
            this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginNeedReLogin, loginRet.open_id, "", str);
        } else if (loginRet.flag == -3) {
            this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginNeedReLogin, loginRet.open_id, "", str);
        } else {
            // Platform ints are compared against EPlatform.val(); any platform other than QQ or
            // Weixin is reported as kLoginFailed.
            if (loginRet.platform == EPlatform.ePlatform_QQ.val()) {
                this.OnLoginNotifyByQQ(loginRet);
            } else if (loginRet.platform == EPlatform.ePlatform_Weixin.val()) {
                this.OnLoginNotifyByWeixin(loginRet);
            } else {
                Log.e(TAG, "MsdkCallback::OnLoginNotify - Unkown Platform - " + loginRet.platform);
                this.ActionArrayResult(UserActionResultType.kTypeLogin, loginRet.flag, loginRet.platform, LoginResult.kLoginFailed, loginRet.open_id, "", str);
            }
            // Clears the flag that MsdkTask set before its refresh login, after the result has
            // been dispatched.
            isGetPayInfo = false;
        }
    }

    /**
     * Reads queryState when the reply arrives, so setQueryState must be called before the matching
     * request is made. Every result uses type kTypeFriendInfo and goes to loginUser.
     */
    @Override
    public void OnRelationNotify(RelationRet relationRet) {
        if (this.queryState == QueryState.MY_INFO) {
            // Own profile: flag 0 sends one success object built from the first person, with index
            // "1". Any other flag sends a failure object holding only isself "1" and end "1".
            switch (relationRet.flag) {
                default: {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("isself", "1");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("end", "1");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserWrapper.onActionMultResult(this.loginUser, UserActionResultType.kTypeFriendInfo, LoginResult.kGetFriendInfoFailed, json);
                    break;
                }
                case 0: {
                    PersonInfo personInfo = relationRet.persons.get(0);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("isself", "1");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("index", "1");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("nickName", personInfo.nickName);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("openid", personInfo.openId);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("gender", personInfo.gender);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("pictureSmall", personInfo.pictureSmall);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("pictureMiddle", personInfo.pictureMiddle);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("province", personInfo.province);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("city", personInfo.city);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // isFriend becomes "1" or "0", and distance is sent as a string.
                        json.put("isFriend", String.valueOf(personInfo.isFriend ? 1 : 0));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("distance", String.valueOf(personInfo.distance));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("lang", personInfo.lang);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("country", personInfo.country);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserWrapper.onActionMultResult(this.loginUser, UserActionResultType.kTypeFriendInfo, LoginResult.kGetFriendInfoSucc, json);
                }
            }
        } else {
            // Friends list: flag 0 sends one success callback per person, none of them carrying
            // end. Any other flag sends a single failure object with isself "0" and end "1".
            switch (relationRet.flag) {
                default: {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("isself", "0");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json.put("end", "1");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserWrapper.onActionMultResult(this.loginUser, UserActionResultType.kTypeFriendInfo, LoginResult.kGetFriendInfoFailed, json);
                    break;
                }
                case 0: {
                    // An empty list sends no callback. Indices are 1-based, so three friends give
                    // index "1", "2" and "3" in list order.
                    int size = relationRet.persons.size();
                    for (int i = 0; i < size; ++i) {
                        PersonInfo personInfo = relationRet.persons.get(i);
                        JSONObject friendJson = new JSONObject();
                        try {
                            friendJson.put("isself", "0");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("index", String.valueOf(i + 1));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("nickName", personInfo.nickName);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("openid", personInfo.openId);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("gender", personInfo.gender);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("pictureSmall", personInfo.pictureSmall);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("pictureMiddle", personInfo.pictureMiddle);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("province", personInfo.province);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("city", personInfo.city);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("isFriend", String.valueOf(personInfo.isFriend ? 1 : 0));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("distance", String.valueOf(personInfo.distance));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("lang", personInfo.lang);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            friendJson.put("country", personInfo.country);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent inside the loop, so the listener receives friends one at a time
                        // rather than as one array.
                        UserWrapper.onActionMultResult(this.loginUser, UserActionResultType.kTypeFriendInfo, LoginResult.kGetFriendInfoSucc, friendJson);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Dispatches by platform; a share result from any other platform is dropped without reaching
     * shareUser.
     */
    @Override
    public void OnShareNotify(ShareRet shareRet) {
        Log.d(TAG, "OnShareNotify: platform = " + shareRet.platform + ", flag = " + shareRet.flag);
        if (shareRet.platform == EPlatform.ePlatform_QQ.val()) {
            this.OnShareNotifyByQQ(shareRet);
        } else {
            if (shareRet.platform != EPlatform.ePlatform_Weixin.val()) return;
            this.OnShareNotifyByWeixin(shareRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        // The wakeup type keeps ActionArrayResult from adding pay fields. The wakeup flag is passed
        // on unchanged as the plugin flag, and platformFlag is always 0.
        this.ActionArrayResult(UserActionResultType.kTypeWakeup, 0, wakeupRet.platform, wakeupRet.flag, wakeupRet.open_id, "", wakeupRet.desc);
    }

    /**
     * The argument must be an IapMsdk, since a successful login casts it to read pay info.
     */
    public void setIapUser(InterfaceIAP interfaceIAP) {
        this.iapUser = interfaceIAP;
    }

    public void setQueryState(int queryState) {
        this.queryState = queryState;
    }

    public void setShareUser(InterfaceShare interfaceShare) {
        this.shareUser = interfaceShare;
    }

    public void setUser(InterfaceUser interfaceUser) {
        this.loginUser = interfaceUser;
    }
}

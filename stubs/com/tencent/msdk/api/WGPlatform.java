// Stand-in for the MSDK sign-in SDK, which no registry serves. QQ and WeChat sign-in, profiles,
// game friends and sharing are not rebuilt: this keeps one login record on this device and answers
// each call through the observer from the call's arguments and that record.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers every login, profile, friend and share call through the observer before the call
 * returns, gating each answer on one static login record. signedIn holds only when that record has
 * flag 0 and, for a platform query, the same platform. A new login replaces the record, WGLogout
 * blanks it, and a NONE login copies it while still signed in.
 */
public class WGPlatform {
    /** Extras of an intent by which QQ or WeChat launches the game: the platform's number and the open id. */
    public static final String WAKEUP_PLATFORM = "msdk.wakeup.platform";
    public static final String WAKEUP_OPEN_ID = "msdk.wakeup.openid";
    /** The game friends that the friend queries answer with. */
    public static final List<PersonInfo> gameFriends = new ArrayList<>();

    private static Activity activity;
    private static MsdkBaseInfo baseInfo;
    private static WGPlatformObserver observer;
    /** The last login; a logout clears its flag, open id and tokens but keeps its platform. */
    private static LoginRet record;

    public static void Initialized(Activity gameActivity, MsdkBaseInfo info) {
        activity = gameActivity;
        baseInfo = info;
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    /**
     * Empty here, so no crash reporting is switched on.
     */
    public static void WGEnableCrashReport(boolean bugly, boolean msdk) {
    }

    public static void WGSetPermission(int permissions) {
    }

    public static String WGGetVersion() {
        return "stand-in-1.0";
    }

    /**
     * Always the same channel id, so the plugin's channel can be compared with it.
     */
    public static String WGGetChannelId() {
        return "00000000";
    }

    /**
     * Always false, so no user switch is ever made.
     */
    public static boolean WGSwitchUser(boolean switchToLaunchUser) {
        return false;
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        String app = platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq"
                : platform == EPlatform.ePlatform_Weixin ? "com.tencent.mm" : null;
        try {
            return app != null && activity.getPackageManager().getPackageInfo(app, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean signedIn(int platform) {
        return record != null && record.flag == 0 && (platform < 0 || record.platform == platform);
    }

    public static void WGLogin(EPlatform platform) {
        LoginRet ret = new LoginRet();
        if (platform == EPlatform.ePlatform_None) {
            if (signedIn(-1)) {
                record.copyTo(ret);
            } else {
                ret.flag = 1;
                ret.desc = "no login record";
            }
        } else if (!WGIsPlatformInstalled(platform)) {
            ret.platform = platform.val();
            // A missing app gives 1004 for QQ and 2000 for any other platform.
            ret.flag = platform == EPlatform.ePlatform_QQ ? 1004 : 2000;
            ret.desc = "app not installed";
        } else {
            ret.platform = platform.val();
            ret.desc = "success";
            ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            ret.user_id = ret.open_id;
            if (platform == EPlatform.ePlatform_QQ) {
                ret.tokens.put(1, UUID.randomUUID().toString());
                ret.tokens.put(2, UUID.randomUUID().toString());
            } else {
                ret.tokens.put(3, UUID.randomUUID().toString());
            }
            record = new LoginRet();
            ret.copyTo(record);
        }
        if (observer != null) observer.OnLoginNotify(ret);
    }

    public static void WGLogout() {
        if (record != null) {
            record.flag = 1;
            record.desc = "logged out";
            record.open_id = "";
            record.user_id = "";
            record.tokens.clear();
        }
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        (record != null ? record : new LoginRet()).copyTo(ret);
    }

    public static String WGGetPf(String gameCustomInfo) {
        if (!signedIn(-1)) return "";
        return (record.platform == EPlatform.ePlatform_QQ.val() ? "qq_m_qq-" : "wechat_wx-") + record.open_id;
    }

    public static String WGGetPfKey() {
        return signedIn(-1) ? UUID.nameUUIDFromBytes(WGGetPf(null).getBytes()).toString().replace("-", "") : "";
    }

    private static void queryMyInfo(EPlatform platform) {
        RelationRet ret = new RelationRet();
        if (signedIn(platform.val())) {
            PersonInfo me = new PersonInfo();
            me.openId = record.open_id;
            me.nickName = "player-" + record.open_id.substring(0, 6);
            ret.persons.add(me);
        } else {
            ret.flag = 1;
            ret.desc = "not logged in";
        }
        if (observer != null) observer.OnRelationNotify(ret);
    }

    private static void queryGameFriends(EPlatform platform) {
        RelationRet ret = new RelationRet();
        if (signedIn(platform.val()) && !gameFriends.isEmpty()) {
            ret.persons.addAll(gameFriends);
        } else {
            ret.flag = 1;
            ret.desc = signedIn(platform.val()) ? "no game friends" : "not logged in";
        }
        if (observer != null) observer.OnRelationNotify(ret);
    }

    public static void WGQueryQQMyInfo() {
        queryMyInfo(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXMyInfo() {
        queryMyInfo(EPlatform.ePlatform_Weixin);
    }

    public static void WGQueryQQGameFriendsInfo() {
        queryGameFriends(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXGameFriendsInfo() {
        queryGameFriends(EPlatform.ePlatform_Weixin);
    }

    private static void share(EPlatform platform, String call) {
        Log.i("WGPlatform", call);
        ShareRet ret = new ShareRet();
        ret.platform = platform.val();
        ret.flag = signedIn(platform.val()) ? 0 : 1;
        ret.desc = ret.flag == 0 ? "shared" : "not logged in";
        if (observer != null) observer.OnShareNotify(ret);
    }

    public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
        share(EPlatform.ePlatform_QQ, "WGSendToQQ " + scene + " " + url + " " + imgUrl);
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        share(EPlatform.ePlatform_QQ, "WGSendToQQWithPhoto " + scene + " " + imgFilePath);
    }

    public static void WGSendToQQGameFriend(int act, String friendOpenId, String title, String summary, String targetUrl,
            String imgUrl, String previewText, String gameTag) {
        share(EPlatform.ePlatform_QQ, "WGSendToQQGameFriend " + act + " " + friendOpenId);
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData,
            int thumbImgDataLen, String messageExt) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixin " + thumbImgDataLen);
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url, String mediaTagName,
            byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixinWithUrl " + scene + " " + url);
    }

    public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen,
            String messageExt, String messageAction) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixinWithPhoto " + scene + " " + imgDataLen);
    }

    public static void WGSendToWXGameFriend(String friendOpenId, String title, String description, String mediaId,
            String messageExt, String mediaTagName) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWXGameFriend " + friendOpenId);
    }

    public static void WGOpenUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Always false, so no launch from a game hall is seen.
     */
    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    /** Reports a launch by QQ or WeChat, when the intent carries one. */
    public static void handleCallback(Intent intent) {
        if (intent == null || !intent.hasExtra(WAKEUP_PLATFORM)) return;
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra(WAKEUP_PLATFORM, 0);
        ret.open_id = intent.getStringExtra(WAKEUP_OPEN_ID);
        ret.desc = "wakeup";
        if (observer != null) observer.OnWakeupNotify(ret);
    }

    /**
     * These lifecycle hooks do nothing.
     */
    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onRestart() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity gameActivity) {
    }
}

/*
 * Tests the MSDK share plugin through the WGPlatform calls and share results that get logged. The
 * platform signed in and the scene choose the send call, and pictures are read and checked before
 * they are sent to Weixin. Game-friend shares need a login, and share flags from the platform map
 * to plugin result codes.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.msdk.api.ShareRet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics lets Bitmap.compress write a real PNG for the photo test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMsdkTest extends GameTestBase {
    private void shareMsg(String scene, String url) {
        activity.sharePlugin.share(info("type", "MSG", "scene", scene, "title", "t", "desc", "d", "url", url, "midiaTag", "MSG_INVITE"));
    }

    @Test
    public void messageGoesToTheChosenSceneAndCarriesTheIcon() throws Exception {
        login(UserMsdk.OpenIDPlatform.QQ);
        shareMsg("1", "https://example.com/a");
        String call = last("WGPlatform", "WGSendToQQ ");
        // With QQ, scene "1" goes to QZone, and the call ends with a local file path for the icon.
        assertTrue(call, call.startsWith("WGSendToQQ QQScene_QZone https://example.com/a /") && call.endsWith("/icon.png"));
        File icon = new File(call.substring(call.lastIndexOf(' ') + 1));
        try (InputStream in = activity.getResources().openRawResource(
                activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName()))) {
            // The icon file's size matches the raw drawable, showing the drawable was written out
            // in full.
            assertEquals(in.available(), icon.length());
        }
        assertEquals("ShareMsdk share result code=0 shared", last("AppActivity", "share result"));
        login(UserMsdk.OpenIDPlatform.Weixin);
        shareMsg("1", "https://example.com/b");
        // With Weixin and a URL, scene "1" goes to the timeline as a URL share.
        assertEquals("WGSendToWeixinWithUrl WechatScene_Timeline https://example.com/b", last("WGPlatform", "WGSendTo"));
        // Scene "2" with an empty URL falls back to a plain Weixin send.
        shareMsg("2", "");
        assertTrue(last("WGPlatform", "WGSendTo").startsWith("WGSendToWeixin "));
        activity.sharePlugin.share(info("type", "MSG", "scene", "1", "title", "no url", "desc", "d", "midiaTag", "MSG_INVITE"));
        // A missing url key also gives a plain send, so two such calls are logged.
        assertEquals(2, logged("WGPlatform", "WGSendToWeixin ").size());
        assertEquals("ShareMsdk share result code=0 shared", last("AppActivity", "share result"));
    }

    @Test
    public void photoIsSentOrAnUnreadableFileIsReported() throws Exception {
        login(UserMsdk.OpenIDPlatform.QQ);
        activity.sharePlugin.share(info("type", "IMG", "scene", "2", "midiaTag", "TAG", "path", "/sdcard/shot.png"));
        // With QQ the photo path is passed on unread; the file does not exist.
        assertEquals("WGSendToQQWithPhoto QQScene_Session /sdcard/shot.png", last("WGPlatform", "WGSendTo"));
        login(UserMsdk.OpenIDPlatform.Weixin);
        File png = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.sharePlugin.share(info("type", "IMG", "scene", "1", "midiaTag", "TAG", "path", png.getPath()));
        assertTrue(last("WGPlatform", "WGSendTo").startsWith("WGSendToWeixinWithPhoto WechatScene_Timeline "));
        assertEquals("ShareMsdk share result code=0 shared", last("AppActivity", "share result"));
        // Without midiaTag, the share fails with code 1001 before anything is sent.
        activity.sharePlugin.share(info("type", "IMG", "scene", "1", "path", png.getPath()));
        assertEquals("ShareMsdk share result code=1001 mediaTag is null", last("AppActivity", "share result"));
        // Three bytes that are not a PNG make the read fail, also with code 1001.
        Files.write(png.toPath(), new byte[] {1, 2, 3});
        activity.sharePlugin.share(info("type", "IMG", "scene", "1", "midiaTag", "TAG", "path", png.getPath()));
        assertEquals("ShareMsdk share result code=1001 read png fail", last("AppActivity", "share result"));
    }

    @Test
    public void gameFriendShareGoesToThePlatformSignedIn() throws Exception {
        Hashtable<String, String> friend = info("openid", "F1", "act", "1", "title", "t", "summary", "s",
                "targetUrl", "https://example.com", "imgUrl", "https://example.com/i.png", "previewText", "p", "gameTag", "g");
        login(UserMsdk.OpenIDPlatform.QQ);
        activity.sharePlugin.shareWithOpenid(friend);
        // QQ sends the act value and the openid; Weixin sends the openid only.
        assertEquals("WGSendToQQGameFriend 1 F1", last("WGPlatform", "WGSendTo"));
        login(UserMsdk.OpenIDPlatform.Weixin);
        activity.sharePlugin.shareWithOpenid(friend);
        assertEquals("WGSendToWXGameFriend F1", last("WGPlatform", "WGSendTo"));
        assertEquals(2, logged("AppActivity", "share result code=0").size());
        activity.userPlugin.logout();
        idle();
        activity.sharePlugin.shareWithOpenid(friend);
        // After logout, the friend share fails with code 1.
        assertEquals("ShareMsdk share result code=1 not logged in", last("AppActivity", "share result"));
    }

    @Test
    public void shareFlagsMapToPluginCodes() {
        // Sets the plugin that OnShareNotify reports to.
        MsdkCallback.getInstance().setShareUser(activity.sharePlugin);
        // Each row is a platform, a flag and the expected code. On platform 2, flags 1001 and 1004
        // give 3 and 4; on platform 1, flags 2000 and 2002 give 5 and 3; flag 9 gives 1 on either
        // platform.
        int[][] platformFlagCode = {{2, 1001, 3}, {2, 1004, 4}, {2, 9, 1}, {1, 2000, 5}, {1, 2002, 3}, {1, 9, 1}};
        for (int[] row : platformFlagCode) {
            ShareRet ret = new ShareRet();
            ret.platform = row[0];
            ret.flag = row[1];
            ret.desc = "flag " + row[1];
            MsdkCallback.getInstance().OnShareNotify(ret);
            assertEquals("ShareMsdk share result code=" + row[2] + " flag " + row[1], last("AppActivity", "share result"));
        }
        ShareRet none = new ShareRet();
        MsdkCallback.getInstance().OnShareNotify(none);
        // A default ShareRet logs no result, so the count stays at the table's six rows.
        assertEquals(platformFlagCode.length, logged("AppActivity", "share result").size());
    }
}

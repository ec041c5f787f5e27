/*
 * Sends share requests through MSDK's WGPlatform to QQ or WeChat, choosing the target from the
 * platform of the stored login record rather than from the request. share() reads a string table,
 * registers this instance as the share user on the MSDK callback, then sends type "MSG" to
 * shareMsg and everything else to sharePhoto. Both parse the scene string to an int and map it
 * onto a QQ or WeChat scene enum. shareMsg attaches the app's "icon" drawable (as a file copied
 * into the app's private directory for QQ, as encoded bytes for WeChat), while sharePhoto uses the
 * image at the given path. shareWithOpenid sends directly to one game friend identified by openid.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Holds the Context used to reach app resources and storage; m_context must be non-null before any
 * share call, because icon lookup and private-directory resolution dereference it.
 */
public class ShareMsdk implements InterfaceShare{
	
	// 定义类型
	protected Activity m_activity = null;
	protected Context m_context = null;
	
	/**
	 * Static reference to the most recently constructed instance, overwritten by each constructor
	 * call.
	 */
	private static ShareMsdk mMsdk = null;
	private static Activity mContext = null;
	private static final String LOG_TAG = "ShareMsdk";
	private static boolean bDebug = false;


	/**
	 * Scene codes overlap across platforms: 1 means QZone under a QQ login and Moments under a
	 * WeChat login, and 2 means a chat session on either. WEIXIN_FRIEND (0) matches no branch, so
	 * it falls through to the Session default on both platforms.
	 */
	public static class ShareSceneType {
        public static final int WEIXIN_FRIEND = 0;
        public static final int WEIXIN_MOMENTS = 1;
        public static final int FRIEND = 2;
        public static final int QQ_FRIEND = 2;
        public static final int QQ_ZONE = 1;
        public static final int ZONE = 1;
    }
    // 构造函数
    public ShareMsdk(Context context) {
	    this.m_context = context;
	    mMsdk = this;
	}
	/**
	 * Debug output is printed only after setDebugMode(true); LogE always logs and prints the stack
	 * trace.
	 */
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Copies the drawable "icon" resource to icon.png in the app private dir if it is missing.
	 */
	private boolean checkIconExistence() {
		boolean ret = true;
		// Returns true without copying when icon.png already exists, so an existing file is reused
		// as is; returns false only when the copy throws IOException.
		File file = new File(getAppPrivateDir(), "icon.png");
		if (!file.exists()) {

			try {
				// The resource id is resolved by name at runtime, so the app must ship a drawable
				// called "icon".
				int id_icon = m_context.getResources().getIdentifier("icon",  
                    "drawable", m_context.getPackageName());
				InputStream is = m_context.getResources().openRawResource(id_icon);	
				OutputStream os = new FileOutputStream(file);
				
				byte[] data = new byte[is.available()];
				is.read(data);
				os.write(data);

				is.close();
				os.close();
			} catch (IOException e) {
				Log.w(LOG_TAG, "Error writing " + file, e);
				ret = false;
			}
		}

		return ret;
	}

	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	private String getAppPrivateDir() {

		File files_dir = null;
		// getExternalFilesDir can return null even when storage is mounted; the fallback below
		// covers that case too.
		if (isExternalStorageWritable()) {
			files_dir = m_context.getExternalFilesDir(null);
		}

		/* fall back to internal storage */
		if (files_dir == null) {
			files_dir = m_context.getFilesDir();
		}

		// The directory is resolved afresh on every call, so callers do not share a cached path.
		return files_dir.getAbsolutePath();
	}

	// 输入开发商
	public void configDeveloperInfo(final Hashtable<String, String> j_cpInfo) {
		LogD("initDeveloperInfo invoked " + j_cpInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
	}

	public String getSDKVersion() {
    	return MsdkWrapper.getSDKVersion();
    }

	public String getPluginVersion() {
    	return MsdkWrapper.getPluginVersion();
    }

	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}
    public void share(Hashtable<String, String> info){
        // The callback holds this instance as its share user before any request is sent.
        MsdkWrapper.getMsdkCallBack().setShareUser(this);
        final String type = info.get("type");
        final String scene = info.get("scene");
        final String title = info.get("title");
        final String desc = info.get("desc");
        final String url = info.get("url");
        final String path = info.get("path");
        final String midiaTag = info.get("midiaTag");

        // Only an exact "MSG" type takes the message path; any other value is shared as a photo,
        // and a missing type key throws NullPointerException. title, desc and url are not used on
        // the photo path.
        if(type.equals("MSG")){
            shareMsg(scene,title,desc,url, midiaTag,path);
        }
        else{
            sharePhoto(scene,midiaTag,path);
        }
    }
    public void shareMsg(String plat, String title, String desc,String url, String midiaTag, String path){

        // The platform comes from the stored login record; if it is neither QQ nor WeChat, nothing
        // is sent and no result is reported. parseInt throws NumberFormatException for a missing
        // or non-numeric scene.
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        int qqShareType = Integer.parseInt(plat);

        if(ret.platform == EPlatform.ePlatform_QQ.val())
        {
            eQQScene qqScen = eQQScene.QQScene_Session;
            // Example: scene "1" selects QZone, "2" a QQ session, and "0" or any other value keeps
            // the Session default.
            if (qqShareType == ShareSceneType.QQ_FRIEND)
            {
                qqScen = eQQScene.QQScene_Session;
            }
            else if (qqShareType == ShareSceneType.QQ_ZONE)
            {
                qqScen = eQQScene.QQScene_QZone;
            }

            String imageURI = "";


			LogD("getAppPrivateDir is");
			LogD(getAppPrivateDir());
            // The icon is copied into the private directory on first use. If the copy fails,
            // imageURI stays empty and its length, 0, is passed, so the share goes out without an
            // image.
            if (checkIconExistence()) {

				LogD("checkIconExistence is true");
                imageURI = getAppPrivateDir() + "/icon.png";
            } else {
				LogD("checkIconExistence is false");
            }
            LogD("ShareMsdk.java----->qqShareType:"+qqScen+" titleStr:"+title+" descStr:"+desc+" urlStr:"+url+" imageURI:"+imageURI+" imageURI.length():"+imageURI.length());
			WGPlatform.WGSendToQQ(qqScen,title, desc, url, imageURI,  imageURI.length());

            return;
        }
        else if (ret.platform == EPlatform.ePlatform_Weixin.val())
        {
            // WeChat receives the icon as encoded bytes rather than a file path, with the byte
            // count passed alongside.
            int id_icon = m_context.getResources().getIdentifier("icon", "drawable", m_context.getPackageName());
            Bitmap bmp = BitmapFactory.decodeResource(m_context.getResources(), id_icon);
            Log.d(LOG_TAG, String.format("Bitmap thumb id_icon getWidth: %d   getHeight: %d", bmp.getWidth(), bmp.getHeight()));
            String extra = "";
			byte[] imgData = CommonUtil.bitmap2Bytes(bmp);

            eWechatScene wechatScen = eWechatScene.WechatScene_Session;
            // Example: scene "1" gives Timeline, while "2", "0" or any other value gives Session.
            if (qqShareType == ShareSceneType.FRIEND)
            {
                wechatScen = eWechatScene.WechatScene_Session;
            }
            else if (qqShareType == ShareSceneType.WEIXIN_MOMENTS)
            {
                wechatScen = eWechatScene.WechatScene_Timeline;
            }

            LogD("ShareMsdk.java----->qqShareType:"+wechatScen+" titleStr:"+title+" descStr:"+desc+" urlStr:"+url+" midiaTagStr:"+midiaTag+" id_icon:"+id_icon+" imgData.length:"+imgData.length);
            // A non-empty url gives a link share to the chosen scene; a missing or empty one sends
            // the plain message, whose call takes no scene, so the scene code is ignored there.
            if (url != null && url.length() > 0)
				WGPlatform.WGSendToWeixinWithUrl(wechatScen, title, desc, url, midiaTag, imgData, imgData.length, extra);
            else
            	WGPlatform.WGSendToWeixin( title, desc, midiaTag, imgData, imgData.length, extra );
            return;
        }
    }
	/**
	 * On the WeChat path, failures before sending are reported through ShareWrapper.onShareResult
	 * with code 1001 and a reason text. The QQ path hands the file path to MSDK without reading
	 * it.
	 */
	public void sharePhoto(String plat,String midiaTag,String path){
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        int qqShareType = Integer.parseInt(plat);

        if(ret.platform == EPlatform.ePlatform_QQ.val())
        {

            eQQScene qqScen = eQQScene.QQScene_Session;
            if (qqShareType == ShareSceneType.QQ_FRIEND)
            {
                qqScen = eQQScene.QQScene_Session;
            }
            else if (qqShareType == ShareSceneType.QQ_ZONE)
            {
                qqScen = eQQScene.QQScene_QZone;
            }
			WGPlatform.WGSendToQQWithPhoto(qqScen,path);
        }
        else if (ret.platform == EPlatform.ePlatform_Weixin.val())
        {
            eWechatScene wechatScen = eWechatScene.WechatScene_Session;

            if (qqShareType == ShareSceneType.FRIEND)
            {
                wechatScen = eWechatScene.WechatScene_Session;
            }
            else if (qqShareType == ShareSceneType.WEIXIN_MOMENTS)
            {
                wechatScen = eWechatScene.WechatScene_Timeline;
            }

            // A missing or undecodable file yields null here, which ends in the 1001 "read png
            // fail" result.
            Bitmap bmp = BitmapFactory.decodeFile(path);

            if (bmp == null)
            {
				LogD("thumb is null, read file fail");
				ShareWrapper.onShareResult(this, 1001, "read png fail");
            }
            else
            {
                byte[] imgData = CommonUtil.bitmap2Bytes(bmp);

                // The checks run in order: bitmap, then encoded bytes, then media tag. Only the
                // first failure is reported, and nothing is sent in that case.
                if (imgData == null)
				{
					LogD("imgData is null");
					ShareWrapper.onShareResult(this, 1001, "imgData is null");
				}
                else if (midiaTag == null)
				{
					LogD("mediaTag is null");
					ShareWrapper.onShareResult(this, 1001, "mediaTag is null");
				}

                else
				{
					WGPlatform.WGSendToWeixinWithPhoto(wechatScen,midiaTag,imgData,imgData.length,"\ufffd\ufffd\u04bb\ufffd\ufffd","WECHAT_SNS_JUMP_APP");

				}
            }
        }
    }

    /**
     * Sends to a single friend by openid. The keys differ from share(): summary, targetUrl and
     * imgUrl. The QQ branch needs a numeric act value or parseInt throws; the WeChat call takes
     * neither act nor targetUrl.
     */
    public void shareWithOpenid(Hashtable<String, String> info){
        MsdkWrapper.getMsdkCallBack().setShareUser(this);

        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        if(ret.platform == EPlatform.ePlatform_QQ.val())
        {
        	String openidStr = info.get("openid");
			String actStr = info.get("act");
			String titleStr = info.get("title");
			String descStr = info.get("summary");
        	String urlStr = info.get("targetUrl");
        	String imageURI = info.get("imgUrl");
        	String previewText = info.get("previewText");
        	String gameTag = info.get("gameTag");

			WGPlatform.WGSendToQQGameFriend(Integer.parseInt(actStr), openidStr, titleStr, descStr, urlStr, imageURI, previewText, gameTag);
            return;
        }
        else if (ret.platform == EPlatform.ePlatform_Weixin.val())
        {
			WGPlatform.WGSendToWXGameFriend(info.get("openid"), info.get("title"), info.get("summary"), info.get("imgUrl"), info.get("previewText"), info.get("gameTag"));
        }
    }
}

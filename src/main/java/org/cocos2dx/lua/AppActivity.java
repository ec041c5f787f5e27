/*
 * Entry activity that prepares shared services before anything uses them. The device-info
 * singleton gets this activity, MSDK is started, the three MSDK plugins are built and kept in
 * public fields, and a logging listener is set on each result wrapper. The remaining lifecycle
 * callbacks only pass through to MsdkWrapper, and onCreate ends by initialising the self-update
 * manager.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;

import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.IapMsdk;
import org.cocos2dx.plugin.InterfaceIAP;
import org.cocos2dx.plugin.InterfaceShare;
import org.cocos2dx.plugin.InterfaceUser;
import org.cocos2dx.plugin.MsdkWrapper;
import org.cocos2dx.plugin.ShareMsdk;
import org.cocos2dx.plugin.ShareWrapper;
import org.cocos2dx.plugin.UserMsdk;
import org.cocos2dx.plugin.UserWrapper;
import org.json.JSONObject;

/**
 * The game's start: sets up MSDK, creates the plugins that the game calls and logs every result
 * that they hand back.
 */
public class AppActivity extends Activity
{
  private static final String TAG = "AppActivity";

  public UserMsdk userPlugin;
  public IapMsdk iapPlugin;
  public ShareMsdk sharePlugin;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This must come before anything that reads DeviceInfo; its tests rely on building this
    // activity to set the context.
    DeviceInfo.getInstance().setContext(this);
    MsdkWrapper.onCreate(this);
    this.userPlugin = new UserMsdk(this);
    this.iapPlugin = new IapMsdk(this);
    this.sharePlugin = new ShareMsdk(this);
    Log.i(TAG, "plugins created: UserMsdk, IapMsdk, ShareMsdk");
    // Each wrapper holds one static listener, so every new AppActivity replaces the previous
    // one's. The tests parse these log lines, matching exact prefixes and reading the JSON from
    // the first '{', so changing their format breaks them.
    UserWrapper.setListener(new UserWrapper.Listener() {
      @Override
      public void onActionMultResult(InterfaceUser plugin, int type, int code, JSONObject result)
      {
        Log.i(TAG, plugin.getClass().getSimpleName() + " user result type=" + type + " code=" + code + " " + result);
      }
    });
    IAPWrapper.setListener(new IAPWrapper.Listener() {
      @Override
      public void onPayResult(InterfaceIAP plugin, int code, String msg)
      {
        Log.i(TAG, plugin.getClass().getSimpleName() + " pay result code=" + code + " " + msg);
      }

      @Override
      public void onGetPayInfo(InterfaceIAP plugin, int code, JSONObject payInfo)
      {
        Log.i(TAG, plugin.getClass().getSimpleName() + " pay info code=" + code + " " + payInfo);
      }
    });
    ShareWrapper.setListener(new ShareWrapper.Listener() {
      @Override
      public void onShareResult(InterfaceShare plugin, int code, String msg)
      {
        Log.i(TAG, plugin.getClass().getSimpleName() + " share result code=" + code + " " + msg);
      }
    });
    // init keeps only the application context, so the manager does not hold on to this activity.
    TMSelfUpdateManager.getInstance().init(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MsdkWrapper.onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    MsdkWrapper.onPause(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    MsdkWrapper.onStop(this);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    MsdkWrapper.onRestart();
  }

  @Override
  protected void onDestroy()
  {
    MsdkWrapper.onDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes later getIntent() calls return this intent rather than the one that launched
    // the activity.
    setIntent(intent);
    MsdkWrapper.onNewIntent(this);
  }
}

/*
 * Process-wide singleton that links the app to the store's update service and to a download
 * client. init must run first: it stores the application context and a main-looper handler, and it
 * registers callback objects with both the store and the download client. Until then,
 * startSelfUpdate and downloadYYB dereference null fields. startSelfUpdate asks the store to
 * update this package, and the store's state reports come back through onYYBStateChanged to the
 * registered listeners.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantStore;
import com.tencent.tmdownloader.TMAssistantDownloadClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Updates the app through the store, or downloads the store's installer, and reports both to the
 * app's listeners.
 */
public class TMSelfUpdateManager
{
  private static final TMSelfUpdateManager instance = new TMSelfUpdateManager();

  /**
   * These are weak references, so a listener that has been garbage collected yields null from
   * get() and fails the instanceof checks. The copy-on-write list lets callbacks iterate while
   * another thread adds a listener.
   */
  final CopyOnWriteArrayList<WeakReference<Object>> listeners = new CopyOnWriteArrayList<WeakReference<Object>>();
  boolean isFromStartUpdate = false;
  TMAssistantCallYYBParamStruct callYYBParam = null;
  Handler handler = null;
  Context context = null;
  TMAssistantDownloadClient downloadClient = null;

  public static TMSelfUpdateManager getInstance()
  {
    return instance;
  }

  public void init(Context context)
  {
    this.context = context.getApplicationContext();
    this.handler = new Handler(Looper.getMainLooper());
    TMAssistantStore.getInstance().registerListener(new AssistantCallbackListener(this));
    this.downloadClient = new TMAssistantDownloadClient(this.context);
    this.downloadClient.registerDownloadTaskListener(new DownloadClientListener(this));
  }

  /**
   * Takes an ITMSelfUpdateListener, a YYBDownloadListener or both; it is held weakly.
   */
  public void addListener(Object listener)
  {
    this.listeners.add(new WeakReference<Object>(listener));
  }

  public void startSelfUpdate()
  {
    this.isFromStartUpdate = true;
    int versionCode = 0;
    try
    {
      // If the package-info lookup throws, the request is still sent with version code 0.
      versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
    }
    catch (Exception e)
    {
      TMLog.w("TMSelfUpdateManager", "no package info: " + e);
    }
    this.callYYBParam = new TMAssistantCallYYBParamStruct(this.context.getPackageName(), versionCode);
    TMAssistantStore.getInstance().startUpdate(this.context, this.callYYBParam);
  }

  public void downloadYYB(String url)
  {
    this.downloadClient.startDownloadTask(url);
  }

  void onYYBStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg)
  {
    // param is read only for this log line and may be null; listeners get the state whatever the
    // param.
    TMLog.i("TMSelfUpdateManager", "package: " + (param == null ? null : param.taskPackageName) + "; state: " + state);
    for (WeakReference<Object> reference : this.listeners)
    {
      Object listener = reference.get();
      // Only ITMSelfUpdateListener objects are told here; an object that implements only
      // YYBDownloadListener, or a cleared reference, is skipped.
      if (listener instanceof ITMSelfUpdateListener) {
        ((ITMSelfUpdateListener)listener).onDownloadAppStateChanged(state, errorCode, errorMsg);
      }
    }
  }
}

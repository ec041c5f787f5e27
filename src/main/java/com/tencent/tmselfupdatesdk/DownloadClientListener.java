/*
 * Receives download-client events and relays them through the shared TMSelfUpdateManager. Progress
 * and state changes go to each live YYBDownloadListener among the manager's weakly held listeners.
 * A succeeded state then posts a DownloadCompleteRunnable on the manager's handler, so completion
 * work runs on that handler's thread after the listeners have been told. Loss of the download
 * service is only logged.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.ITMAssistantDownloadClientListener;
import com.tencent.tmdownloader.TMAssistantDownloadClient;

import java.lang.ref.WeakReference;

class DownloadClientListener implements ITMAssistantDownloadClientListener
{
  /**
   * Supplies the listener collection and the handler that completion work is posted to.
   */
  final TMSelfUpdateManager manager;

  DownloadClientListener(TMSelfUpdateManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveDataLen, long totalDataLen)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "client: " + client + "; url: " + url + "; receiveDataLen: " + receiveDataLen + "; totalDataLen: " + totalDataLen);
    
    for (WeakReference<Object> reference : this.manager.listeners)
    {
      Object listener = reference.get();
      // Cleared references are logged and left in place; only YYBDownloadListener instances are
      // notified, keyed by the download url.
      if (listener == null) {
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if (listener instanceof YYBDownloadListener) {
        ((YYBDownloadListener)listener).onDownloadYYBProgressChanged(url, receiveDataLen, totalDataLen);
      }
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMsg)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "clientKey:" + client + ",state:" + state + ",url:" + url);
    
    for (WeakReference<Object> reference : this.manager.listeners)
    {
      Object listener = reference.get();
      if (listener == null) {
        // Same filtering as for progress: cleared references are logged, other listener types are
        // skipped.
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if (listener instanceof YYBDownloadListener) {
        ((YYBDownloadListener)listener).onDownloadYYBStateChanged(url, state, errorCode, errorMsg);
      }
    }
    // a finished download is handled further on the manager's handler
    if (state == TMAssistantDownloadClient.STATE_SUCCEED) {
      // Runs after the loop, so listeners have already seen the succeeded state; the runnable
      // receives this listener, the url and the state, and any other state posts nothing.
      this.manager.handler.post(new DownloadCompleteRunnable(this, url, state));
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDwonloadSDKServiceInvalid(TMAssistantDownloadClient client)
  {
    TMLog.i("TMSelfUpdateManager", "enter && exit");
  }
}

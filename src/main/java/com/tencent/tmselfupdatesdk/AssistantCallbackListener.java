/*
 * Relays callbacks from the assistant SDK to the shared TMSelfUpdateManager it is built with.
 * Download progress goes to every live ITMSelfUpdateListener held weakly in the manager's
 * listeners collection, and state changes are handed to the manager itself. The invalid-downloader
 * and service-free callbacks only log.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;

import java.lang.ref.WeakReference;

class AssistantCallbackListener implements ITMAssistantCallBackListener
{
  /**
   * Owner of the listener collection and update state that the callbacks read or change; set once
   * at construction.
   */
  final TMSelfUpdateManager manager;

  AssistantCallbackListener(TMSelfUpdateManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct param, long receiveDataLen, long totalDataLen)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "receiveDataLen: " + receiveDataLen + "; totalDataLen: " + totalDataLen);
    
    for (WeakReference<Object> reference : this.manager.listeners)
    {
      Object listener = reference.get();
      // A cleared weak reference is only logged and skipped; it stays in the collection, and
      // listeners of other types are ignored.
      if (listener == null) {
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if (listener instanceof ITMSelfUpdateListener) {
        ((ITMSelfUpdateListener)listener).onDownloadAppProgressChanged(receiveDataLen, totalDataLen);
      }
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "state: " + state + "; errorCode: " + errorCode + "; errorMsg: " + errorMsg);
    if (param != null)
    {
      // Cleared before forwarding, so the manager treats the change as not coming from a
      // start-update call; a null param leaves the flag and the manager untouched.
      this.manager.isFromStartUpdate = false;
      TMLog.i("TMSelfUpdateManager", "mOpenSDKYYBStateListener;isFromStartUpdate:" + this.manager.isFromStartUpdate);
      
      // Forwards the manager's stored callYYBParam, not the param received by this callback.
      this.manager.onYYBStateChanged(this.manager.callYYBParam, state, errorCode, errorMsg);
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnQQDownloaderInvalid()
  {
    TMLog.i("TMSelfUpdateManager", "enter && exit");
  }
  
  @Override
  public void OnServiceFree()
  {
    TMLog.i("TMSelfUpdateManager", "enter && exit");
  }
}

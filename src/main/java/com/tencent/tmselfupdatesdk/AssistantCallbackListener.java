package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Forwards assistant callbacks to the manager's registered listeners. Only progress and state
 * changes do real work; the other two callbacks just log.
 */
class AssistantCallbackListener implements ITMAssistantCallBackListener
{
  final TMSelfUpdateManager manager;

  AssistantCallbackListener(TMSelfUpdateManager paramTMSelfUpdateManager)
  {
    this.manager = paramTMSelfUpdateManager;
  }
  
  @Override
  public void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct paramTMAssistantCallYYBParamStruct, long paramLong1, long paramLong2)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "receiveDataLen: " + paramLong1 + "; totalDataLen: " + paramLong2);
    
    // Listeners are held weakly. Cleared entries are logged and skipped but stay in the list. Only
    // ITMSelfUpdateListener entries receive progress.
    Iterator localIterator = this.manager.listeners.iterator();
    while (localIterator.hasNext())
    {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      Object localObject = localWeakReference.get();
      if (localObject == null) {
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if ((localObject instanceof ITMSelfUpdateListener)) {
        ((ITMSelfUpdateListener)localObject).onDownloadAppProgressChanged(paramLong1, paramLong2);
      }
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct paramTMAssistantCallYYBParamStruct, int paramInt1, int paramInt2, String paramString)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "state: " + paramInt1 + "; errorCode: " + paramInt2 + "; errorMsg: " + paramString + "");
    // A null struct leaves the manager untouched. Otherwise the flag is cleared before
    // onYYBStateChanged runs, and the manager's own callYYBParam is passed rather than the struct
    // received here.
    if (paramTMAssistantCallYYBParamStruct != null)
    {
      this.manager.isFromStartUpdate = false;
      TMLog.i("TMSelfUpdateManager", "mOpenSDKYYBStateListener;isFromStartUpdate:" + this.manager.isFromStartUpdate);
      
      this.manager.onYYBStateChanged(this.manager.callYYBParam, paramInt1, paramInt2, paramString);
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

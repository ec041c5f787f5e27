package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.ITMAssistantDownloadClientListener;
import com.tencent.tmdownloader.TMAssistantDownloadClient;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Forwards download client progress and state to registered listeners that implement
 * YYBDownloadListener. Other listener types are ignored.
 */
class DownloadClientListener implements ITMAssistantDownloadClientListener
{
  final TMSelfUpdateManager manager;

  DownloadClientListener(TMSelfUpdateManager paramTMSelfUpdateManager)
  {
    this.manager = paramTMSelfUpdateManager;
  }
  
  @Override
  public void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadClient paramTMAssistantDownloadClient, String paramString, long paramLong1, long paramLong2)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "client: " + paramTMAssistantDownloadClient + "; url: " + paramString + "; receiveDataLen: " + paramLong1 + "; totalDataLen: " + paramLong2);
    
    // Entries are weak references. A collected listener is logged and skipped but never removed
    // from the list.
    Iterator localIterator = this.manager.listeners.iterator();
    while (localIterator.hasNext())
    {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      Object localObject = localWeakReference.get();
      if (localObject == null) {
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if ((localObject instanceof YYBDownloadListener)) {
        ((YYBDownloadListener)localObject).onDownloadYYBProgressChanged(paramString, paramLong1, paramLong2);
      }
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDownloadSDKTaskStateChanged(TMAssistantDownloadClient paramTMAssistantDownloadClient, String paramString1, int paramInt1, int paramInt2, String paramString2)
  {
    TMLog.i("TMSelfUpdateManager", "enter");
    TMLog.i("TMSelfUpdateManager", "clientKey:" + paramTMAssistantDownloadClient + ",state:" + paramInt1 + ",url:" + paramString1);
    
    Iterator localIterator = this.manager.listeners.iterator();
    while (localIterator.hasNext())
    {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      Object localObject = localWeakReference.get();
      if (localObject == null) {
        TMLog.i("TMSelfUpdateManager", "listener = null");
      } else if ((localObject instanceof YYBDownloadListener)) {
        ((YYBDownloadListener)localObject).onDownloadYYBStateChanged(paramString1, paramInt1, paramInt2, paramString2);
      }
    }
    // state 4 is handled further on the manager's handler
    if (paramInt1 == 4) {
      // This is queued only after every listener has seen the state. The runnable then runs later
      // on the handler's thread, not inside this callback.
      this.manager.handler.post(new DownloadCompleteRunnable(this, paramString1, paramInt1));
    }
    TMLog.i("TMSelfUpdateManager", "exit");
  }
  
  @Override
  public void OnDwonloadSDKServiceInvalid(TMAssistantDownloadClient paramTMAssistantDownloadClient)
  {
    // Service loss is only logged; nothing is reset or retried here.
    TMLog.i("TMSelfUpdateManager", "enter && exit");
  }
}

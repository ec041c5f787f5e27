package com.tencent.tmselfupdatesdk;

/**
 * The app's listener for the store's update of the app itself.
 */
public interface ITMSelfUpdateListener
{
  void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

  void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);
}

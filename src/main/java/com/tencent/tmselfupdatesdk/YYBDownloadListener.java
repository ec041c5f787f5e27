package com.tencent.tmselfupdatesdk;

/**
 * The app's listener for the download of the store's installer.
 */
public interface YYBDownloadListener
{
  void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

  void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);
}

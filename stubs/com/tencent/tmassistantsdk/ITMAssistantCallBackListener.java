// Stand-in for the app store SDK, which no registry serves: the store's reports on an update.
package com.tencent.tmassistantsdk;

public interface ITMAssistantCallBackListener {
    void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct param, long receiveDataLen, long totalDataLen);

    void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg);

    void OnQQDownloaderInvalid();

    void OnServiceFree();
}

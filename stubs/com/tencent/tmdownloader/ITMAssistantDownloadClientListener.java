// Stand-in for the app store SDK's downloader, which no registry serves: a download's reports.
package com.tencent.tmdownloader;

public interface ITMAssistantDownloadClientListener {
    void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveDataLen, long totalDataLen);

    void OnDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMsg);

    void OnDwonloadSDKServiceInvalid(TMAssistantDownloadClient client);
}

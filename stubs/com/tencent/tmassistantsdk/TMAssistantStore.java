// Stand-in for the app store SDK, which no registry serves. The store app is not rebuilt: it is never
// installed here, so every update request is answered with OnQQDownloaderInvalid. Progress and state
// reach the listener only when a test reports them.
package com.tencent.tmassistantsdk;

import android.content.Context;

public class TMAssistantStore {
    private static final TMAssistantStore instance = new TMAssistantStore();
    private ITMAssistantCallBackListener listener;

    public static TMAssistantStore getInstance() {
        return instance;
    }

    public void registerListener(ITMAssistantCallBackListener storeListener) {
        this.listener = storeListener;
    }

    public void startUpdate(Context context, TMAssistantCallYYBParamStruct param) {
        if (listener != null) listener.OnQQDownloaderInvalid();
    }

    public void reportProgressForTest(TMAssistantCallYYBParamStruct param, long received, long total) {
        listener.OnDownloadTaskProgressChanged(param, received, total);
    }

    public void reportStateForTest(TMAssistantCallYYBParamStruct param, int state, int errorCode, String errorMsg) {
        listener.OnDownloadTaskStateChanged(param, state, errorCode, errorMsg);
    }
}

// Stand-in for the app store SDK's downloader, which no registry serves: a small download client that
// fetches a URL into the app's storage on a thread of its own.
package com.tencent.tmdownloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reports each download to the registered listener from the worker thread: a downloading state,
 * progress after every buffer written, then a succeeded or failed state, so a listener must be
 * registered before startDownloadTask.
 */
public class TMAssistantDownloadClient {
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SUCCEED = 4;
    public static final int STATE_FAILED = 5;

    private final File dir;
    private ITMAssistantDownloadClientListener listener;

    public TMAssistantDownloadClient(Context context) {
        this.dir = new File(context.getFilesDir(), "tmdownloads");
    }

    public void registerDownloadTaskListener(ITMAssistantDownloadClientListener taskListener) {
        this.listener = taskListener;
    }

    /** Where the file of that URL is saved. */
    public String getDownloadFilePath(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(dir, name.isEmpty() ? "download" : name).getAbsolutePath();
    }

    public void startDownloadTask(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }, "TMAssistantDownload").start();
    }

    private void download(String url) {
        try {
            dir.mkdirs();
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            long received = 0;
            listener.OnDownloadSDKTaskStateChanged(this, url, STATE_DOWNLOADING, 0, "");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(getDownloadFilePath(url))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    listener.OnDownloadSDKTaskProgressChanged(this, url, received, total);
                }
            }
            listener.OnDownloadSDKTaskStateChanged(this, url, STATE_SUCCEED, 0, "");
        } catch (Exception e) {
            listener.OnDownloadSDKTaskStateChanged(this, url, STATE_FAILED, -1, String.valueOf(e));
        }
    }
}

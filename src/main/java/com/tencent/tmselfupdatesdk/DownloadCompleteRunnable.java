/*
 * Opens the downloaded file for one URL in the system package installer. run asks the manager's
 * download client for the file's local path and starts an ACTION_VIEW activity on it; the state it
 * carries is only logged, never checked.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Intent;
import android.net.Uri;

import com.tencent.tmassistantbase.util.TMLog;

import java.io.File;

/**
 * Hands a finished download to the system installer.
 */
class DownloadCompleteRunnable implements Runnable
{
  final DownloadClientListener listener;
  final String url;
  final int state;

  DownloadCompleteRunnable(DownloadClientListener listener, String url, int state)
  {
    this.listener = listener;
    this.url = url;
    this.state = state;
  }

  @Override
  public void run()
  {
    TMSelfUpdateManager manager = this.listener.manager;
    File file = new File(manager.downloadClient.getDownloadFilePath(this.url));
    TMLog.i("TMSelfUpdateManager", "state: " + this.state + "; install: " + file);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    // The manager's context is the application context, and starting an activity from outside an
    // activity requires a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    manager.context.startActivity(intent);
  }
}

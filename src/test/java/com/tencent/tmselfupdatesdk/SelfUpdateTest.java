/*
 * Robolectric tests of the self-update manager through its listener interfaces. The test class
 * registers itself, records each callback as a line of text and waits on a latch for a final
 * store-download state. One test feeds store reports through test hooks; the others download from
 * a local HTTP server or from a missing file and check whether an install intent is started.
 */
package com.tencent.tmselfupdatesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tmassistantsdk.TMAssistantStore;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest implements ITMSelfUpdateListener, YYBDownloadListener {
    /**
     * Callbacks may arrive on download threads, so a thread-safe list records them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private AppActivity activity;
    private TMSelfUpdateManager manager;

    @Before
    public void start() {
        // setup runs AppActivity.onCreate, which initialises the singleton manager with this app's
        // context.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        manager = TMSelfUpdateManager.getInstance();
        manager.addListener(this);
    }

    @Override
    public void onDownloadAppProgressChanged(long received, long total) {
        events.add("app progress " + received + "/" + total);
    }

    @Override
    public void onDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
        events.add("app state " + state + " " + errorCode);
    }

    @Override
    public void onDownloadYYBProgressChanged(String url, long received, long total) {
        events.add("store progress " + received + "/" + total);
    }

    @Override
    public void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg) {
        events.add("store state " + state);
        // States 4 and 5 end a download in these tests: 4 comes after success and 5 after failure.
        if (state == 4 || state == 5) finished.countDown();
    }

    @Test
    public void storeProgressAndStateReachTheAppsListeners() {
        manager.startSelfUpdate();
        assertTrue(manager.isFromStartUpdate);
        assertEquals("org.cocos2dx.lua", manager.callYYBParam.taskPackageName);
        // Expects the package's version code 1, not the fallback 0.
        assertEquals(1, manager.callYYBParam.taskVersion);
        TMAssistantStore store = TMAssistantStore.getInstance();
        store.reportProgressForTest(manager.callYYBParam, 50, 200);
        // A report with a null param and state 2 leaves the flag set and, as the final event list
        // shows, reaches no listener.
        store.reportStateForTest(null, 2, 0, "");
        assertTrue(manager.isFromStartUpdate);
        store.reportStateForTest(manager.callYYBParam, 4, 0, "");
        assertFalse(manager.isFromStartUpdate);
        // The list is matched exactly: progress and only the matching final state reach the app
        // listener, and no store events appear.
        assertEquals(List.of("app progress 50/200", "app state 4 0"), events);
    }

    @Test
    public void storeInstallerIsDownloadedAndHandedToTheInstaller() throws Exception {
        // One nonzero byte makes the byte comparison at the end meaningful; port 0 lets the server
        // pick a free port.
        byte[] apk = new byte[20000];
        apk[7] = 42;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yyb.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            manager.downloadYYB("http://127.0.0.1:" + server.getAddress().getPort() + "/yyb.apk");
            assertTrue(finished.await(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertTrue(events.contains("store progress 20000/20000"));
        assertEquals("store state 4", events.get(events.size() - 1));
        Intent install = null;
        // The install runnable reaches the main looper after the download thread reports, so the
        // test idles the looper and polls up to 200 times, about four seconds.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The intent's file URI must point at a file holding exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void failedDownloadIsReportedAndNotInstalled() throws Exception {
        // A file URI for a file that does not exist makes the download fail with state 5.
        manager.downloadYYB(new File(activity.getFilesDir(), "missing.apk").toURI().toString());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertEquals("store state 5", events.get(events.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, no install activity has been started for the failed download.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}

package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.norvabex.sspsdk.QyCustomMade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SspEndpoints;

/** An APK download ad from the stand-in server: its download's failure path, the task state, the install report. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    static final String DATA = "{\"ssp\":{\"slots\":[{\"code_id\":\"iqy-download\",\"ads\":[{"
            + "\"orderId\":\"o-7\",\"actionType\":3,"
            + "\"clickUrl\":\"http://{server}/ssp/download/com.example.game.apk\","
            + "\"downloadUrl\":\"http://{server}/ssp/download/com.example.game.apk\","
            + "\"creative\":{\"title\":\"Game\",\"appName\":\"Game\",\"apkName\":\"com.example.game\"}}]},"
            + "{\"code_id\":\"iqy-native-download\",\"ads\":[{\"orderId\":\"o-8\",\"actionType\":3,\"clickThroughType\":3,"
            + "\"apkName\":\"com.example.chess\","
            + "\"clickUrl\":\"http://{server}/ssp/download/com.example.chess.apk\","
            + "\"downloadUrl\":\"http://{server}/ssp/download/com.example.chess.apk\","
            + "\"creative\":{\"title\":\"Chess\",\"appName\":\"Chess\",\"apkName\":\"com.example.chess\","
            + "\"url\":\"http://{server}/img.png\",\"buttonText\":\"Install\"}}]}]}}";

    Application app;
    SspTestServer ssp;
    /** The download button's callback: the manager holds it weakly, the button strongly. */
    ResultCallback button;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.customMade = new QyCustomMade() { };
        DownloadTaskManager.instance = null;
        CacheStore.instance = null;
        DownloadDatabase.instance = null;
        ssp = new SspTestServer(app, DATA);
    }

    @After
    public void tearDown() throws Exception {
        ssp.stop();
        SdkConfig.customMade = null;
    }

    private static void idleUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The task the download button of this ad stands for (same key and file). */
    private static ApkDownloadConfig downloadOf(AdData ad) {
        DownloadParams params = new DownloadParams();
        params.apkName = ad.getCreative().optString("apkName");
        params.downloadUrl = ad.clickUrl;
        return new ApkDownloadConfig(params);
    }

    /**
     * The download thread opens its file in the mode the SDK gives (""), which no file takes: the
     * served file's task ends in the SDK's failure path. A file that no ad of the data names is
     * refused at its first request, and its task fails the same way.
     */
    @Test
    public void downloadsEndInTheFailurePath() throws Exception {
        AdData ad = (AdData) AdProviderTest.request("iqy-download").await().response.ads.get(0);
        ApkDownloadConfig config = downloadOf(ad);
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        final List<ViewResult> states = new CopyOnWriteArrayList<>();
        button = states::add;
        manager.queryTaskStatus(config, button);

        assertEquals(2, ClickActionHandler.performClick(app, ad, ClickActionHandlerTest.click(ClickType.BUTTON, 2)));
        idleUntil("the failed download", () -> states.stream().anyMatch(r -> r.width == 6));

        // Its length, then its file, from the server; its row is gone, its notification tells the error.
        assertTrue(ssp.endpoints.count(SspEndpoints.DOWNLOAD + "com.example.game.apk") >= 2);
        assertEquals(null, CacheStore.getTask(config.getDownloadKey()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("《Game》下载错误", shadowOf(posted.get(posted.size() - 1)).getContentTitle().toString());

        DownloadParams params = new DownloadParams();
        params.apkName = "com.example.other";
        params.downloadUrl = ssp.base + SspEndpoints.DOWNLOAD + "com.example.other.apk";
        ApkDownloadConfig unnamed = new ApkDownloadConfig(params);
        final List<ViewResult> unnamedStates = new CopyOnWriteArrayList<>();
        button = unnamedStates::add;
        manager.queryTaskStatus(unnamed, button);
        manager.startTask(unnamed);
        idleUntil("the refused download", () -> unnamedStates.stream().anyMatch(r -> r.width == 6));
        assertEquals(1, ssp.endpoints.count(SspEndpoints.DOWNLOAD + "com.example.other.apk"));
    }

    @Test
    public void nativeDownloadAdTellsTheAppItsDownloadFromItsButton() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final List<com.norvabex.sspsdk.IQyNativeAd> loaded = new CopyOnWriteArrayList<>();
        com.norvabex.sspsdk.QyAdSlot slot = com.norvabex.sspsdk.QyAdSlot.newQyNativeAdSlot().codeId("iqy-native-download").build();
        NativeAdLoader loader = new NativeAdLoader(activity, slot, new com.norvabex.sspsdk.IQYNative.QYNativeAdListener() {
            @Override
            public void onNativeAdLoad(List<com.norvabex.sspsdk.IQyNativeAd> list) {
                loaded.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        MixerAdRequest request = new MixerAdRequest();
        request.adSlot = loader.adSlot;
        request.adType = 2;
        request.token = StringHelper.copyParams(slot.getRequestExtras());
        request.listener = loader;
        new AdProvider(request).sendRequest();
        idleUntil("the native ad", () -> !loaded.isEmpty());
        com.norvabex.sspsdk.IQyNativeAd ad = loaded.get(0);
        final List<String> told = new CopyOnWriteArrayList<>();
        ad.setDownloadListener(new com.norvabex.sspsdk.IQyAppDownloadListener() {
            @Override public void onIdle() { told.add("idle"); }
            @Override public void onDownloadActive(float progress, String appName) { told.add("active " + appName); }
            @Override public void onDownloadPaused(float progress, String appName) { told.add("paused"); }
            @Override public void onDownloadFailed(String appName) { told.add("failed " + appName); }
            @Override public void onDownloadFinished(String appName) { told.add("finished " + appName); }
            @Override public void onInstalled(String appName) { told.add("installed"); }
        });
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        android.widget.TextView title = new android.widget.TextView(activity);
        android.widget.TextView installButton = new android.widget.TextView(activity);
        container.addView(title, new android.widget.FrameLayout.LayoutParams(300, 100));
        container.addView(installButton, new android.widget.FrameLayout.LayoutParams(300, 100));
        activity.setContentView(container);
        ad.registerViewForInteraction(container, java.util.Collections.singletonList(title), null,
                java.util.Collections.singletonList(installButton), null, null);

        installButton.performClick();

        idleUntil("the failed download", () -> told.contains("failed Chess"));
        assertTrue(told.contains("active Chess"));
    }

    @Test
    public void installOfADownloadedAppIsReportedAndEndsItsTask() throws Exception {
        ApkDownloadConfig done = stored("com.example.game", 5, 9, 0);
        final List<ViewResult> states = new ArrayList<>();
        button = states::add;
        DownloadTaskManager.getInstance().queryTaskStatus(done, button);
        int pingbacks = ssp.endpoints.count(SspEndpoints.PINGBACK);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.game")));

        idleUntil("the installed state", () -> states.stream().anyMatch(r -> r.width == 7));
        assertEquals(null, CacheStore.getInstance().find("c", "com.example.game"));
        idleUntil("the install report", () -> ssp.endpoints.count(SspEndpoints.PINGBACK) > pingbacks);
    }

    @Test
    public void taskStateFollowsTheStoredRowAndTheInstalledApp() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        button = result -> { };
        assertEquals(0, manager.queryTaskStatus(stored("com.example.fresh", 0, 0, 0), button).width);
        ViewResult done = manager.queryTaskStatus(stored("com.example.done", 5, 9, 0), button);
        assertEquals(5, done.width);
        assertEquals(100f, done.ratio, 0f);
        assertEquals(2, manager.queryTaskStatus(stored("com.example.paused", 2, 9, 0), button).width);
        // A task handed to a market or browser, or one stored before it started, has no state here.
        assertEquals(0, manager.queryTaskStatus(stored("com.example.market", 2, 9, 3), button).width);
        assertEquals(0, manager.queryTaskStatus(stored("com.example.idle", 2, 0, 0), button).width);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.done";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(7, manager.queryTaskStatus(stored("com.example.done", 5, 9, 0), button).width);
    }

    private static ApkDownloadConfig stored(String apkName, int progress, int eventType, int realDt) {
        DownloadParams params = new DownloadParams();
        params.apkName = apkName;
        params.downloadUrl = "http://127.0.0.1/" + apkName + ".apk";
        params.progress = progress;
        params.eventType = eventType;
        params.realDt = realDt;
        params.setReportInfo("{\"pingback\":\"{\\\"statistics\\\":[{}]}\"}");
        ApkDownloadConfig config = new ApkDownloadConfig(params);
        if (progress != 0 || eventType != 0) {
            CacheStore.getInstance().save(config);
            CacheStore.getInstance().records.clear();
        }
        DownloadParams asked = new DownloadParams();
        asked.apkName = apkName;
        return new ApkDownloadConfig(asked);
    }
}

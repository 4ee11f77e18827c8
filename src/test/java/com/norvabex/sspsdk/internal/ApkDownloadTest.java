package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.norvabex.sspsdk.QyCustomMade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.SspEndpoints;

/** An APK download ad from the stand-in server: download, its row, notification, reports, install. */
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

    /**
     * The SDK's FileProvider keeps the roots it has read per authority; each test has its own
     * files directory.
     */
    private void resetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map) roots.get(null)).clear();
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
     * The served file is APK-like, not an app: the platform's package parser is told what it would
     * read from the task's file.
     */
    private void givePackageOf(ApkDownloadConfig task, String packageName) {
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = packageName;
        parsed.applicationInfo = new ApplicationInfo();
        parsed.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                new File(SdkCacheDirs.getApkDir(app), task.getFileName()).getPath(), parsed);
    }

    private static boolean isInstall(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                && "application/vnd.android.package-archive".equals(intent.getType());
    }

    @Test
    public void downloadAdFetchesStoresNotifiesReportsAndInstallsOnTheSecondClick() throws Exception {
        resetFileProviderRoots();
        AdData ad = (AdData) AdProviderTest.request("iqy-download").await().response.ads.get(0);
        final ApkDownloadConfig config = downloadOf(ad);
        givePackageOf(config, "com.example.game");
        final DownloadTaskManager manager = DownloadTaskManager.getInstance();
        final List<ViewResult> states = new ArrayList<>();
        button = states::add;
        manager.queryTaskStatus(config, button);

        idleUntil("the mixer request's pingback", () -> ssp.endpoints.count(SspEndpoints.PINGBACK) >= 1);
        final int pingbacks = ssp.endpoints.count(SspEndpoints.PINGBACK);

        assertEquals(2, ClickActionHandler.performClick(app, ad, ClickActionHandlerTest.click(ClickType.BUTTON, 2)));
        idleUntil("the finished download", () -> {
            for (ViewResult r : states) {
                if (r.width == 5) {
                    return true;
                }
            }
            return false;
        });

        assertTrue("progress was shown", states.stream().anyMatch(r -> r.width == 1));
        File apk = new File(SdkCacheDirs.getApkDir(app), config.getFileName());
        assertTrue(apk.length() > 40 * 1024);
        assertTrue(ssp.endpoints.count(SspEndpoints.DOWNLOAD + "com.example.game.apk") >= 2);
        // Its row in table A.
        DownloadDatabase database = DownloadDatabase.getInstance();
        try (Cursor row = database.openDatabase().query("A", null, "c = ?",
                new String[]{config.getDownloadKey()}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5, row.getInt(row.getColumnIndex("f")));
            assertEquals(ad.clickUrl, row.getString(row.getColumnIndex("a")));
            assertEquals(apk.length(), row.getLong(row.getColumnIndex("k")));
        } finally {
            database.close();
        }
        // Its notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("《Game》下载完成", shadowOf(posted.get(0)).getContentTitle().toString());
        // Start and completion reported to the server.
        idleUntil("the start and complete pingbacks", () -> ssp.endpoints.count(SspEndpoints.PINGBACK) >= pingbacks + 2);
        // Completion hands the file to the installer; so does a second click on the finished task.
        idleUntil("the install", () -> isInstall(shadowOf(app).peekNextStartedActivity()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install.getData());

        final CacheLoader task = (CacheLoader) manager.tasks.get(config.getDownloadKey());
        idleUntil("the first run to end", () -> !task.downloader.lock.isLocked());

        ClickActionHandler.performClick(app, ad, ClickActionHandlerTest.click(ClickType.BUTTON, 2));
        idleUntil("the second click's install", () -> isInstall(shadowOf(app).peekNextStartedActivity()));
    }

    @Test
    public void nativeDownloadAdTellsTheAppItsDownloadFromItsButton() throws Exception {
        resetFileProviderRoots();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final List<com.norvabex.sspsdk.IQyNativeAd> loaded = new java.util.concurrent.CopyOnWriteArrayList<>();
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
        AdRequest2 request = new AdRequest2();
        request.adSlot = loader.adSlot;
        request.adType = 2;
        request.token = StringHelper.copyParams(slot.getRequestExtras());
        request.listener = loader;
        new AdProvider(request).sendRequest();
        idleUntil("the native ad", () -> !loaded.isEmpty());
        com.norvabex.sspsdk.IQyNativeAd ad = loaded.get(0);
        givePackageOf(downloadOf(((BaseNativeAd) ad).adInfo), "com.example.chess");
        final List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        ad.setDownloadListener(new com.norvabex.sspsdk.IQyAppDownloadListener() {
            @Override public void onIdle() { told.add("idle"); }
            @Override public void onDownloadActive(float progress, String appName) { told.add("active " + appName); }
            @Override public void onDownloadPaused(float progress, String appName) { told.add("paused"); }
            @Override public void onDownloadFailed(String appName) { told.add("failed"); }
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

        idleUntil("the finished download", () -> told.contains("finished Chess"));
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

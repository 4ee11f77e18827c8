package com.norvabex.sspsdk.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SspEndpoints;

/** The SDK set up against the stand-in server's bundled-SDK endpoints, answering a test's data. */
final class SspTestServer {
    final HttpServer server;
    final SspEndpoints endpoints;
    final String base;

    SspTestServer(Application app, String data) throws Exception {
        SdkContext.init(app, null);
        SdkConfig.appKey = "media-1";
        SdkConfig.isDebugEnabled = false;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        endpoints = new SspEndpoints(new JSONObject(data));
        endpoints.register(server);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        GlobalConfig.mixerUrl = base + SspEndpoints.MIXER;
        GlobalConfig.reportUrl = base + SspEndpoints.PINGBACK;
        GlobalConfig.timeoutConfig = new int[]{3000, 3000};
    }

    /** Serves a plain PNG of that size at the path, the creative image an ad shows. */
    void servePng(String path, int width, int height) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        final byte[] png = image.toByteArray();
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
    }

    /**
     * Sends what the test queued to this test's server, then stops it; the reporter's batching
     * counts events of the whole process, so the next test starts anew.
     */
    void stop() throws InterruptedException {
        PingbackReporter reporter = PingbackReporter.getInstance();
        reporter.flushAdEvents();
        reporter.flushMonitorPingbacks();
        reporter.flushStatisticsPingbacks();
        Thread.sleep(300);
        server.stop(0);
        PingbackReporter.instance = null;
        // A closed local port, not the built-in hosts, for SDK work that is still under way.
        GlobalConfig.mixerUrl = GlobalConfig.reportUrl = "http://127.0.0.1:1";
        GlobalConfig.timeoutConfig = null;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every video that the player opens lasts millis and shows its first frame at 100 ms. */
    static void videosLast(int millis) {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(millis, 0);
        media.scheduleInfoAtOffset(100, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> media);
    }
}

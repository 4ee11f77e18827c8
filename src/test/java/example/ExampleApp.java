package example;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norvabex.sspsdk.internal.AppListUtils;
import com.norvabex.sspsdk.internal.FeedbackPostTask;
import com.norvabex.sspsdk.internal.GlobalConfig;
import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.lib_iqyadapter.IQYBidInfoReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SspEndpoints;
import standin.StandInServer;

/**
 * The example host app: starts the stand-in ad server with standin/example.json on a free port of
 * 127.0.0.1, points the SDK at it, initialises the SDK and prints every callback.
 */
public class ExampleApp extends Application {
    public static final long MEDIA_ID = 1001L;
    /** 64 characters, as DirichletSdk.init requires. */
    public static final String MEDIA_KEY = "example-media-key-0123456789abcdef0123456789abcdef0123456789abcd";

    public StandInServer server;
    public final List<String> printed = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream data = getClassLoader().getResourceAsStream("standin/example.json")) {
            server = StandInServer.start(data);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        ApiUrlConfig.baseUrl = server.baseUrl();
        ApiUrlConfig.apiHost = server.baseUrl();
        // The bundled SDK (IQY network): ad requests, pingbacks and trackings go to the stand-in too.
        GlobalConfig.mixerUrl = server.baseUrl() + SspEndpoints.MIXER;
        GlobalConfig.reportUrl = server.baseUrl() + SspEndpoints.PINGBACK;
        GlobalConfig.trackUrl = server.baseUrl() + SspEndpoints.TRACK;
        GlobalConfig.dspTrackUrl = server.baseUrl() + SspEndpoints.TRACK;
        GlobalConfig.defaultUrl = server.baseUrl() + SspEndpoints.REPORT;
        // Its start-up app config, which QySdk.init fetches.
        AppListUtils.cachedTag = server.baseUrl() + SspEndpoints.APP_CONFIG + "?";
        FeedbackPostTask.feedbackUrl = server.baseUrl() + SspEndpoints.FEEDBACK;
        // The SDKs' built-in images and animation, and the IQY adapter's win/loss reports.
        GlobalConfig.resourceHost = server.baseUrl() + StandInServer.RESOURCES_PATH;
        IQYBidInfoReporter.bidInfoUrl = server.baseUrl() + StandInServer.BID_INFO_PATH;
        // The creative images of the example's IQY ads ("http://{server}/img/..."): one plain placeholder.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(70, 130, 180));
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] creative = png.toByteArray();
        server.handle("/img/", (exchange, body) -> StandInServer.reply(exchange, 200, creative, "image/png"));
        print("stand-in server at " + server.baseUrl());
        DirichletSdk.init(this, config(MEDIA_ID, MEDIA_KEY), new DirichletSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
                DirichletSdk.putMediaGlobalSettings("personal_ads_type", "1");
                print("putMediaGlobalSettings personal_ads_type=1");
            }

            @Override
            public void onInitFail(int code, String msg) {
                print("onInitFail " + code + " " + msg);
            }
        });
    }

    public static DirichletAdConfig config(long mediaId, String mediaKey) {
        return new DirichletAdConfig.Builder()
                .withMediaId(mediaId)
                .withMediaName("Example")
                .withMediaKey(mediaKey)
                .withTapClientId("example-client")
                .withData("{}")
                .withCustomController(new DirichletAdCustomController() {
                })
                .build();
    }

    public void print(String line) {
        printed.add(line);
        System.out.println("[example] " + line);
    }
}

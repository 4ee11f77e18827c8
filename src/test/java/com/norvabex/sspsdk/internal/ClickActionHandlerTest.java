package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.webview.QyWebViewPanel;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickActionHandlerTest {
    /** The certificate the open SDK accepts for the messenger app it hands the request to. */
    private static final String MESSENGER_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.appContext = app;
        SdkConfig.appKey = null;
    }

    /** One ad read the way a mixer response is read. */
    static AdData ad(String adJson) throws Exception {
        AdSlotInfo slot = new AdSlotInfo(new MixerRequestInfo(0, "", ""),
                new JSONObject("{\"adSlots\":[{\"ads\":[" + adJson + "]}]}"));
        return (AdData) slot.ads.get(0);
    }

    static ClickBean click(ClickType area, int mode) {
        TouchEventInfo info = new TouchEventInfo();
        info.touchSource = area;
        info.pressure = mode;
        return new ClickBean(info);
    }

    private void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (signature != null) {
            info.signatures = new Signature[]{signature};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void landingPageAdOpensTheDetailPageOnItsUrl() throws Exception {
        AdData ad = ad("{\"actionType\":2,\"clickUrl\":\"http://127.0.0.1/lp.html\"}");

        assertEquals(1, ClickActionHandler.performClick(app, ad, click(ClickType.GRAPHIC, 0)));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QyDetailPageActivityNew.class.getName(), intent.getComponent().getClassName());
        QyDetailPageActivityNew page = Robolectric.buildActivity(QyDetailPageActivityNew.class, intent).setup().get();
        QyWebViewPanel panel = page.findViewById(R.id.qy_detail_page_panel);
        assertEquals("http://127.0.0.1/lp.html", shadowOf(panel.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void downloadAdGraphicClickOpensTheAppPageWhoseButtonStartsTheDownload() throws Exception {
        DownloadTaskManager.instance = null;
        AdData ad = ad("{\"actionType\":3,\"downloadUrl\":\"http://127.0.0.1:9/ssp/download/com.example.shop.apk\","
                + "\"creative\":{\"appName\":\"Shop\",\"apkName\":\"com.example.shop\","
                + "\"detailPage\":\"http://127.0.0.1/app.html\"}}");

        assertEquals(1, ClickActionHandler.performClick(app, ad, click(ClickType.GRAPHIC, 0)));

        Intent intent = shadowOf(app).getNextStartedActivity();
        QyDetailPageActivityNew page = Robolectric.buildActivity(QyDetailPageActivityNew.class, intent).setup().get();
        QyWebViewPanel panel = page.findViewById(R.id.qy_detail_page_panel);
        assertEquals("http://127.0.0.1/app.html", shadowOf(panel.getWebView()).getLastLoadedUrl());
        android.view.View button = panel.findViewById(R.id.qy_web_view_download_btn);
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        button.performClick();
        assertNotNull(DownloadTaskManager.getInstance().tasks.get("com.example.shop"));
    }

    @Test
    public void confirmDialogOfADownloadAdLeadsToItsDetailPageOrItsDownload() throws Exception {
        DownloadTaskManager.instance = null;
        AdData ad = ad("{\"actionType\":3,\"downloadConfirm\":true,\"clickUrl\":\"http://127.0.0.1:9/ssp/download/com.example.map.apk\","
                + "\"appInfo\":{\"details\":{\"privacy\":{\"title\":\"Privacy\",\"url\":\"http://127.0.0.1/privacy\"}}},"
                + "\"creative\":{\"title\":\"Map\",\"appName\":\"Map\",\"apkName\":\"com.example.map\","
                + "\"detailPage\":\"http://127.0.0.1/map.html\"}}");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.FrameLayout card = new android.widget.FrameLayout(host);
        host.setContentView(card);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TouchEventInfo info = new TouchEventInfo();
        info.touchSource = ClickType.GRAPHIC;
        info.view = card;

        assertEquals(32, ClickActionHandler.performClick(app, ad, new ClickBean(info)));

        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        android.view.View dialog = popup.getContentView();
        dialog.findViewById(R.id.qy_download_confirm_app_btn_detail_page).performClick();
        assertEquals("http://127.0.0.1/map.html",
                ((com.norvabex.sspsdk.component.webview.QyWebViewDataBean) shadowOf(app).getNextStartedActivity()
                        .getSerializableExtra("dataBean")).getUrl());
        dialog.findViewById(R.id.qy_download_confirm_app_btn_download).performClick();
        assertNotNull(DownloadTaskManager.getInstance().tasks.get("com.example.map"));
    }

    @Test
    public void deepLinkOpensTheInstalledAppElseTheClickUrlPage() throws Exception {
        AdData ad = ad("{\"actionType\":4,\"clickUrl\":\"http://127.0.0.1/fallback.html\","
                + "\"creative\":{\"apkName\":\"com.example.target\",\"deeplink\":\"target://item/7\"}}");

        // No app for the link: the click URL page.
        assertEquals(1, ClickActionHandler.performClick(app, ad, click(ClickType.GRAPHIC, 0)));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(QyDetailPageActivityNew.class.getName(), page.getComponent().getClassName());

        install("com.example.target", null);
        assertEquals(4, ClickActionHandler.performClick(app, ad, click(ClickType.GRAPHIC, 0)));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("target://item/7"), link.getData());
    }

    @Test
    public void miniProgramAdCallsTheOpenSdkWithItsIds() throws Exception {
        install("com.tencent.mm", new Signature(MESSENGER_CERT));
        Robolectric.setupContentProvider(RecordingProvider.class, "com.tencent.mm.sdk.comm.provider");
        AdData ad = ad("{\"actionType\":5,\"appInfo\":{\"wxAppId\":\"wx5e1\"},\"clickUrl\":"
                + JSONObject.quote("{\"biz_params\":{\"biz_params\":"
                + "\"miniAppName=gh_4f2&miniAppPath=pages%2Fshop%3Fid%3D3&miniProgramType=2&extData=k%3Dv\"}}")
                + "}");

        assertEquals(16, ClickActionHandler.performClick(app, ad, click(ClickType.GRAPHIC, 0)));

        assertNotNull(RecordingProvider.uri);
        assertEquals("/launchWXMiniprogram", RecordingProvider.uri.getPath());
        assertArrayEquals(new String[]{"wx5e1", "gh_4f2", "pages/shop?id=3", "2", "k=v"},
                java.util.Arrays.copyOf(RecordingProvider.args, 5));
    }

    /** The messenger app's side of the open SDK: records the launch request it is given. */
    public static class RecordingProvider extends ContentProvider {
        static Uri uri;
        static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            uri = u;
            args = selectionArgs;
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri u, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

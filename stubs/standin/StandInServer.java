// Stand-in of the ad servers (not rebuilt): answers the mediation layer's config endpoints on 127.0.0.1 from a data file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tapsdk.tapad.BidType;
import com.tapsdk.tapad.DeviceInfo;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.entities.DirichletSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one stand-in ad server. Data file (JSON):
 * <pre>
 * { "media":  [ { "media_id": 1001, "tracking_enabled": true, "report_interval": 30, "features": ["price"],
 *                 "networks": [ { "network": "CSJ", "media_id": "5001" } ],
 *                 "bid_script": { "name": "bid", "source": "function bid(p) ... end", "cache_seconds": 3600, "timeout_millis": 500 } } ],
 *   "spaces": [ { "space_id": 2001, "ad_type": "banner", "concurrent_count": 2, "rtb_timeout": 3000,
 *                 "waterfall_timeout": 5000, "orientation": 2,
 *                 "ad_codes": [ { "network": "TapADN", "network_space_id": "30011", "price": 120, "bid_type": "rtb",
 *                                 "level": 0, "timeout": 2000, "title": "..." } ] } ],
 *   "ssp":    { "slots": [ ...the bundled SDK's ads, see SspEndpoints... ],
 *               "union": [ { "code_id": "u-video-1", "download_progress": 0,
 *                            "creative": { "title": "...", "renderType": "video", "url": "http://{server}/img/1.png" } } ] } }
 * </pre>
 * Networks are named as AdNetworkType.getName() (CSJ, GDT, TapADN, IQY), ad types as
 * AdType.getName(). An unknown media id, or a space request naming no known space, gets HTTP 404.
 * The AD_TAP, CSJ and GDT ad codes are given to those networks' stand-ins (their ad backend is this
 * server too), except a code marked "served": false; "app_ad": true marks a GDT app-download ad.
 * A code's feed ads show its "description", "icon", "image" and "ad_logo" (URLs), "score", and the network's
 * own "interaction_type" (GDT: "app_ad") and "image_mode" values; an app ad its "app_name" (else
 * the title), "app_version", "developer", "privacy_url", "permission_url" and "function_url". A
 * field left out keeps a plain default (empty, 0, an image ad); "{server}" in a value stands for
 * this server.
 * The union codes are the bundled SDK's outside union network's (QiClientFactory.putCode): a mixer
 * ad whose "unionCodeId" (or "token") names one loads that code's ads, whose creative is its
 * "creative" (title, renderType, url, appName, ...) and app download progress its
 * "download_progress"; any other code gets the union SDK's error.
 */
public final class StandInServer {
    public static final String SPACE_CONFIG_PATH = "/sdk-config/sdk_space_config";
    /** The IQY adapter's win/loss reports (IQYBidInfoReporter.bidInfoUrl). */
    public static final String BID_INFO_PATH = "/bid_info";
    /** The built-in images and animations, under their own paths (GlobalConfig.resourceHost). */
    public static final String RESOURCES_PATH = "/res";

    public final HttpServer server;
    public final JSONObject data;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    /** The bundled SDK's endpoints (mixer, tracking, pingback, report) and their counts. */
    public final SspEndpoints ssp;

    private StandInServer(JSONObject data) throws IOException, org.json.JSONException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        handle(DeviceInfo.MEDIA_CONFIG_PATH, this::mediaConfig);
        handle(SPACE_CONFIG_PATH, this::spaceConfig);
        handle(BID_INFO_PATH, this::bidInfo);
        handle(RESOURCES_PATH, this::resource);
        registerNetworkAds();
        (ssp = new SspEndpoints(data)).register(server);
    }

    public static StandInServer start(InputStream json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = json.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return start(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    public static StandInServer start(String json) throws IOException {
        try {
            StandInServer standIn = new StandInServer(new JSONObject(json));
            standIn.server.start();
            return standIn;
        } catch (org.json.JSONException e) {
            throw new IOException("bad stand-in data: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many bid reports of the kind ("/bid_info?bid_status=N") arrived. */
    public int requestCount(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a handler; a handler's exception answers HTTP 500. */
    public void handle(final String path, final Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange, readAll(exchange.getRequestBody()));
                } catch (Exception e) {
                    reply(exchange, 500, ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8), "text/plain");
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public interface Handler {
        void handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    public static void reply(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void mediaConfig(HttpExchange exchange, byte[] body) throws Exception {
        DirichletSdk.MediaConfigRequest request = DirichletSdk.MediaConfigRequest.parseFrom(body);
        JSONObject media = find(data.optJSONArray("media"), "media_id", String.valueOf(request.mediaId));
        if (media == null) {
            reply(exchange, 404, ("unknown media id " + request.mediaId).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        DirichletSdk.MediaConfigResponse response = new DirichletSdk.MediaConfigResponse();
        JSONArray networks = media.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.getJSONObject(i);
            DirichletSdk.MediaConfig config = new DirichletSdk.MediaConfig();
            config.adNetwork = networkType(network.getString("network")).getValue();
            config.mediaId = network.getString("media_id");
            config.channel = network.optLong("channel", 999L);
            config.directDownloadNetworkType = network.optInt("direct_download_network_type", 4);
            config.allowShowNotify = network.optBoolean("allow_show_notify", true);
            config.canUseRecordAudio = network.optBoolean("can_use_record_audio", true);
            config.soate = network.optBoolean("soate", true);
            config.preLoad = network.optBoolean("pre_load", true);
            config.canUsePhoneMacAddress = network.optBoolean("can_use_phone_mac_address", true);
            config.personalServerAd = network.optBoolean("personal_server_ad", true);
            config.adxServerAd = network.optBoolean("adx_server_ad", true);
            config.canListeningInstall = network.optBoolean("can_listening_install", true);
            response.mediaConfigs.add(config);
        }
        response.mediaCount = response.mediaConfigs.size();
        response.requestToken = "standin-" + request.mediaId;
        response.trackingEnabled = media.optBoolean("tracking_enabled", true);
        response.reportInterval = media.optInt("report_interval", 30);
        addStrings(media.optJSONArray("features"), response.features);
        addStrings(media.optJSONArray("countly_events"), response.countlyEvents);
        JSONObject script = media.optJSONObject("bid_script");
        if (script != null) {
            response.globalConfig = new DirichletSdk.GlobalConfig();
            response.globalConfig.bidScriptName = script.getString("name");
            response.globalConfig.bidScript = script.getString("source");
            response.globalConfig.bidScriptCacheSeconds = script.optLong("cache_seconds", 86400L);
            response.globalConfig.bidScriptTimeoutMillis = script.optLong("timeout_millis", 100L);
        }
        reply(exchange, 200, response.toByteArray(), "application/x-protobuf");
    }

    private void spaceConfig(HttpExchange exchange, byte[] body) throws Exception {
        DirichletSdk.SpaceConfigRequest request = DirichletSdk.SpaceConfigRequest.parseFrom(body);
        DirichletSdk.SpaceConfigResponse response = new DirichletSdk.SpaceConfigResponse();
        for (Long spaceId : request.getSpaceVersionMap().keySet()) {
            JSONObject space = find(data.optJSONArray("spaces"), "space_id", String.valueOf(spaceId));
            if (space != null) {
                response.adSpaces.add(spaceConfig(space));
            }
        }
        if (response.adSpaces.isEmpty()) {
            reply(exchange, 404, ("unknown space ids " + request.getSpaceVersionMap().keySet()).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        reply(exchange, 200, response.toByteArray(), "application/x-protobuf");
    }

    /**
     * Takes a win (bid_status 0) or loss (1) report for an ad zone, counted under
     * "/bid_info?bid_status=N" too; any other post is refused with HTTP 400.
     */
    private void bidInfo(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject report = new JSONObject(new String(body, StandardCharsets.UTF_8));
        int status = report.optInt("bid_status", -1);
        if (!report.has("ad_zone") || (status != 0 && status != 1)) {
            reply(exchange, 400, "not a bid report".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        counts.computeIfAbsent(BID_INFO_PATH + "?bid_status=" + status, k -> new AtomicInteger()).incrementAndGet();
        reply(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * A ".json" path gets a one-layer animation (a solid orange square, 2 s), an image path a plain
     * orange PNG; any other path HTTP 404.
     */
    private void resource(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".json")) {
            String still = "{\"a\":0,\"k\":[60,60]}";
            reply(exchange, 200, ("{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":120,\"h\":120,\"layers\":[{\"ty\":1,"
                    + "\"ind\":1,\"ip\":0,\"op\":60,\"st\":0,\"sw\":120,\"sh\":120,\"sc\":\"#ff9800\",\"ks\":{\"o\":{\"a\":0,\"k\":100},"
                    + "\"r\":{\"a\":0,\"k\":0},\"p\":" + still + ",\"a\":" + still + ",\"s\":{\"a\":0,\"k\":[100,100]}}}]}")
                    .getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.matches(".*\\.(png|webp|jpg|gif)")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, 0xff9800);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            reply(exchange, 200, png.toByteArray(), "image/png");
        } else {
            reply(exchange, 404, ("no resource " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static DirichletSdk.AdSpaceBitConfig spaceConfig(JSONObject space) throws Exception {
        DirichletSdk.AdSpaceBitConfig config = new DirichletSdk.AdSpaceBitConfig();
        config.spaceId = space.getString("space_id");
        config.version = space.optLong("version", 1L);
        config.concurrentCount = space.optInt("concurrent_count", 0);
        config.rtbTimeout = space.optLong("rtb_timeout", 0L);
        config.waterfallTimeout = space.optLong("waterfall_timeout", 0L);
        config.orientation = space.optInt("orientation", 2);
        config.spaceEnabled = space.optBoolean("enabled", true);
        config.preload = space.optBoolean("preload", false);
        config.sdkConfig = space.optString("sdk_config", "");
        int adType = adType(space.optString("ad_type", "")).getValue();
        JSONArray codes = space.optJSONArray("ad_codes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject code = codes.getJSONObject(i);
            DirichletSdk.AdCodeBitConfig codeConfig = new DirichletSdk.AdCodeBitConfig();
            codeConfig.networkType = networkType(code.getString("network")).getValue();
            codeConfig.networkSpaceId = code.getString("network_space_id");
            codeConfig.price = code.optLong("price", 0L);
            codeConfig.bidType = "waterfall".equals(code.optString("bid_type", "rtb")) ? BidType.WATERFALL.value : BidType.RTB.value;
            codeConfig.level = code.optInt("level", 0);
            codeConfig.timeout = code.optLong("timeout", 0L);
            codeConfig.adType = code.has("ad_type") ? adType(code.getString("ad_type")).getValue() : adType;
            codeConfig.enabled = code.optBoolean("enabled", true);
            codeConfig.adUnionMeta = code.has("ad_union_meta") ? code.get("ad_union_meta").toString() : "";
            config.adCodes.add(codeConfig);
        }
        return config;
    }

    /** Gives each AD_TAP, CSJ and GDT ad code to that network's stand-in, with its price, title and data. */
    private void registerNetworkAds() throws org.json.JSONException {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        JSONArray spaces = data.optJSONArray("spaces");
        for (int i = 0; spaces != null && i < spaces.length(); i++) {
            JSONArray codes = spaces.optJSONObject(i).optJSONArray("ad_codes");
            for (int j = 0; codes != null && j < codes.length(); j++) {
                JSONObject code = new JSONObject(codes.optJSONObject(j).toString().replace("{server}", host));
                if (!code.optBoolean("served", true)) {
                    continue;
                }
                String id = code.optString("network_space_id");
                String title = code.optString("title", "ad " + id);
                AdNetworkType network = networkType(code.optString("network"));
                if (network == AdNetworkType.AD_TAP) {
                    TapAdSdk.putAdSpace(Long.parseLong(id), code.optLong("price", 0L), title, code);
                } else if (network == AdNetworkType.AD_TT) {
                    TTAdSdk.putAdCode(id, code.optLong("price", 0L), title, code);
                } else if (network == AdNetworkType.AD_GDT) {
                    GDTAdSdk.putAdPosition(id, code.optInt("price", 0), title, code.optBoolean("app_ad", false), code);
                }
            }
        }
    }

    private static AdNetworkType networkType(String name) {
        for (AdNetworkType type : AdNetworkType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return AdNetworkType.AD_UNKOWN;
    }

    private static AdType adType(String name) {
        for (AdType type : AdType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return AdType.UNKOWN;
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private static void addStrings(JSONArray items, java.util.List<String> into) {
        for (int i = 0; items != null && i < items.length(); i++) {
            into.add(items.optString(i));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

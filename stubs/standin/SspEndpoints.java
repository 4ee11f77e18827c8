// Stand-in of the bundled SDK's ad server (not rebuilt): mixer ad requests, tracking, pingbacks and reports, from the data file's "ssp" part; an APK-like download file and the feedback post.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bundled SDK's endpoints. Data ("ssp" part of the stand-in data file):
 * <pre>
 * { "ssp": { "slots": [ { "code_id": "iqy-native-1", "ads": [ { ...one ad, as AdData.parse reads it... } ] } ] } }
 * </pre>
 * A slot may also carry "pageSetting" and "adExtra" (the task page's data); they are answered with it.
 * The "ssp" part's "union" list gives the union SDK's stand-in its codes (see StandInServer's format).
 * Its "dasdk" (0: the answer bids against the SDK's cached full-screen ads) goes into its answer,
 * and so does its "waterfallData" (the union codes that refill that cache, AdConfigManager.parseConfig).
 * A task ad's reward URL ("trackingUrls": {"close": ...}, its tracking of type 5) may point at
 * "/ssp/task-reward?adKey=K".
 * The "ssp" part may also hold landing pages, "pages": {"/landing/b": "&lt;html&gt;..."}, served as
 * HTML under their path; any other path under "/landing/" gets HTTP 404.
 * In the ads, "{server}" stands for this server's host:port (for tracking URLs that point back here).
 * <p>
 * The mixer request names its slot by the "codeId" of its query (QyAdSlot.getRequestExtras). An
 * encrypted request ("ee": the query, xor'ed with the last 20 bytes of the request id, Base64) is
 * read with the request id that leads its outer query; the answer is then encrypted the same way.
 * A slot that is not in the data, or a request whose slot can't be read, gets a response without
 * ads and with "errMsg".
 */
public final class SspEndpoints {
    public static final String MIXER = "/ssp/mixer";
    public static final String TRACK = "/ssp/track";
    public static final String PINGBACK = "/ssp/pingback";
    public static final String REPORT = "/ssp/report";
    public static final String DOWNLOAD = "/ssp/download/";
    public static final String FEEDBACK = "/ssp/feedback";
    public static final String TASK_REWARD = "/ssp/task-reward";
    public static final String LANDING = "/landing/";
    public static final String APP_CONFIG = "/ssp/app";

    private static final Pattern ENCRYPTED = Pattern.compile("^([0-9a-f]{32})?[0-9]*ee([A-Za-z0-9%]+)$");
    private static final Pattern CODE_ID = Pattern.compile("(?:^|&)codeId=([^&]*)");
    private static final Pattern APP_KEY = Pattern.compile("(?:^|&)d=([^&]*)");

    private final Map<String, JSONObject> slots = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final JSONObject pages;
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    public SspEndpoints(JSONObject data) {
        JSONObject ssp = data.optJSONObject("ssp");
        pages = ssp == null || ssp.optJSONObject("pages") == null ? new JSONObject() : ssp.optJSONObject("pages");
        unionCodes = ssp == null ? null : ssp.optJSONArray("union");
        JSONArray list = ssp == null ? null : ssp.optJSONArray("slots");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject slot = list.optJSONObject(i);
            slots.put(slot.optString("code_id"), slot);
        }
        JSONArray appList = ssp == null ? null : ssp.optJSONArray("apps");
        for (int i = 0; appList != null && i < appList.length(); i++) {
            apps.put(appList.optJSONObject(i).optString("app_key"), appList.optJSONObject(i));
        }
    }

    public void register(HttpServer server) {
        server.createContext(MIXER, exchange -> serve(exchange, true));
        server.createContext(TRACK, exchange -> serve(exchange, false));
        server.createContext(PINGBACK, exchange -> serve(exchange, false));
        server.createContext(REPORT, exchange -> serve(exchange, false));
        registerClickActions(server);
        registerTaskReward(server);
        server.createContext(LANDING, exchange -> {
            try {
                String page = pages.optString(exchange.getRequestURI().getPath(), null);
                byte[] body = (page == null ? "no landing page" : page).getBytes(StandardCharsets.UTF_8);
                StandInServer.reply(exchange, page == null ? 404 : 200, body, "text/html; charset=UTF-8");
            } finally {
                exchange.close();
            }
        });
        registerUnionCodes(server);
        registerAppConfig(server);
    }

    /** The union codes of the data ("ssp": {"union": [...]}, see StandInServer's format). */
    private final JSONArray unionCodes;

    /** Gives each union code of the data to the union SDK's stand-in, "{server}" in it made this server. */
    private void registerUnionCodes(HttpServer server) {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        for (int i = 0; unionCodes != null && i < unionCodes.length(); i++) {
            JSONObject code = unionCodes.optJSONObject(i);
            try {
                com.norvabex.unionsdk.QiClientFactory.putCode(code.optString("code_id"),
                        new JSONObject(code.toString().replace("{server}", host)));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException("bad union code " + code, e);
            }
        }
    }

    /**
     * "/ssp/task-reward?adKey=K", a task ad's reward URL: granted ({"code":0}) when an ad of the data
     * has that adKey, refused ({"code":1}) otherwise, and for an empty K.
     */
    public void registerTaskReward(HttpServer server) {
        server.createContext(TASK_REWARD, exchange -> {
            try {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                counts.computeIfAbsent(TASK_REWARD, k -> new AtomicInteger()).incrementAndGet();
                boolean known = false;
                for (JSONObject slot : slots.values()) {
                    JSONArray ads = slot.optJSONArray("ads");
                    for (int i = 0; ads != null && i < ads.length(); i++) {
                        String adKey = ads.optJSONObject(i).optString("adKey");
                        known |= !adKey.isEmpty() && query.equals("adKey=" + adKey);
                    }
                }
                byte[] body = ("{\"code\":" + (known ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
                StandInServer.reply(exchange, 200, body, "application/json; charset=UTF-8");
            } finally {
                exchange.close();
            }
        });
    }

    /** The feedback posts received so far, as text. */
    public final java.util.List<String> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The click actions' endpoints: "/ssp/download/NAME.apk", when an ad of the data names that URL,
     * serves an APK-like file made here (a zip whose manifest entry names package NAME, padded to
     * about 48 KB), whole or from a "Range: bytes=N-" offset, and answers 404 for any other NAME;
     * "/ssp/feedback" takes a feedback post and answers it as accepted when its content isn't blank.
     */
    public void registerClickActions(HttpServer server) {
        server.createContext(DOWNLOAD, exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                if (!namedByTheData(path)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] file = apkLikeFile(path.substring(DOWNLOAD.length()).replace(".apk", ""));
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                if (range != null && range.startsWith("bytes=")) {
                    from = Math.min(file.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
                    exchange.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(range != null ? 206 : 200, file.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file, from, file.length - from);
                }
            } finally {
                exchange.close();
            }
        });
        server.createContext(FEEDBACK, exchange -> {
            try {
                counts.computeIfAbsent(FEEDBACK, k -> new AtomicInteger()).incrementAndGet();
                String post = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                feedbacks.add(post);
                // Accepted (20001) when the post's content field has more than blanks, refused otherwise.
                Matcher content = Pattern.compile("name=\"content\"\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(post);
                String code = content.find() && !content.group(1).trim().isEmpty() ? "20001" : "40001";
                byte[] body = ("{\"code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
                StandInServer.reply(exchange, 200, body, "application/json; charset=UTF-8");
            } finally {
                exchange.close();
            }
        });
    }

    /** Whether an ad of the data names that path in one of its URLs. */
    private boolean namedByTheData(String path) {
        for (JSONObject slot : slots.values()) {
            if (String.valueOf(slot.optJSONArray("ads")).replace("\\/", "/").contains(path)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] apkLikeFile(String packageName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            java.util.zip.ZipEntry padding = new java.util.zip.ZipEntry("assets/padding.bin");
            padding.setMethod(java.util.zip.ZipEntry.STORED);
            byte[] data = new byte[48 * 1024];
            new java.util.Random(packageName.hashCode()).nextBytes(data);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data);
            padding.setSize(data.length);
            padding.setCrc(crc.getValue());
            zip.putNextEntry(padding);
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * How many requests reached a path ("/ssp/track"), or a path with a query that starts with
     * these parameters ("/ssp/track?e=imp", also when the SDK's signature follows them).
     */
    public int count(String key) {
        int n = 0;
        for (Map.Entry<String, AtomicInteger> count : counts.entrySet()) {
            if (count.getKey().equals(key) || count.getKey().startsWith(key + "&")) {
                n += count.getValue().get();
            }
        }
        return n;
    }

    /**
     * "/ssp/app?...&d=KEY", the app config that the SDK fetches at start-up: {"msg": ...} of the
     * data's "ssp": {"apps": [{"app_key": KEY, "msg": {...}}]}; an unknown app key gets "errMsg".
     */
    public void registerAppConfig(HttpServer server) {
        server.createContext(APP_CONFIG, exchange -> {
            try {
                counts.computeIfAbsent(APP_CONFIG, k -> new AtomicInteger()).incrementAndGet();
                Matcher key = APP_KEY.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
                JSONObject app = key.find() ? apps.get(decode(key.group(1))) : null;
                byte[] body = (app == null ? "{\"errMsg\":\"no config for this app key\"}"
                        : "{\"msg\":" + app.optJSONObject("msg") + "}").getBytes(StandardCharsets.UTF_8);
                StandInServer.reply(exchange, 200, body, "application/json; charset=UTF-8");
            } finally {
                exchange.close();
            }
        });
    }

    private void serve(HttpExchange exchange, boolean mixer) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            readAll(exchange.getRequestBody());
            counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            if (query != null) {
                counts.computeIfAbsent(path + "?" + query, k -> new AtomicInteger()).incrementAndGet();
            }
            byte[] body;
            try {
                body = mixer ? mixer(exchange, query == null ? "" : query) : new byte[0];
            } catch (Exception e) {
                byte[] error = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, error.length);
                exchange.getResponseBody().write(error);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] mixer(HttpExchange exchange, String rawQuery) throws Exception {
        String outer = rawQuery.replace("assdtrue", "").replace("devm1", "");
        Matcher encrypted = ENCRYPTED.matcher(outer);
        String key = null;
        String plain;
        if (encrypted.matches()) {
            key = encrypted.group(1);
            plain = key == null ? "" : xor(Base64.getDecoder().decode(decode(encrypted.group(2))), key);
        } else {
            plain = rawQuery;
        }
        Matcher code = CODE_ID.matcher(plain);
        String codeId = code.find() ? decode(code.group(1)) : null;
        JSONObject response = answer(codeId, "http://" + exchange.getRequestHeaders().getFirst("Host"));
        String json = response.toString();
        if (encrypted.matches()) {
            return key == null ? new byte[0]
                    : Base64.getEncoder().encode(xor(json.getBytes(StandardCharsets.UTF_8), key).getBytes(StandardCharsets.ISO_8859_1));
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject answer(String codeId, String base) throws Exception {
        JSONObject response = new JSONObject();
        JSONArray adSlots = new JSONArray();
        response.put("adSlots", adSlots);
        JSONObject slot = codeId == null ? null : slots.get(codeId);
        if (slot == null) {
            response.put("errMsg", codeId == null ? "no code id in the request" : "no ad for code id " + codeId);
            return response;
        }
        String ads = String.valueOf(slot.optJSONArray("ads")).replace("{server}", base.substring("http://".length()));
        JSONObject adSlot = new JSONObject();
        adSlot.put("adZoneId", codeId);
        adSlot.putOpt("dasdk", slot.opt("dasdk"));
        response.putOpt("pageSetting", slot.optJSONObject("pageSetting"));
        // The tracking host that the SDK signs its trackings for: this server.
        response.put("urlConfig", new JSONObject().put("qilinTracking", base));
        response.putOpt("adExtra", slot.optJSONObject("adExtra"));
        response.putOpt("waterfallData", slot.optJSONObject("waterfallData"));
        adSlot.put("ads", new JSONArray(ads));
        adSlots.put(adSlot);
        return response;
    }

    /** The client's xor: each byte with the key's last 20 bytes, in turn. */
    private static String xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int window = Math.min(20, k.length);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % window + k.length - window]);
        }
        return new String(out, StandardCharsets.ISO_8859_1);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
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

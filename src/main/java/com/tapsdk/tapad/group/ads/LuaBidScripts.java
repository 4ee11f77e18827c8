/*
 * Runs a Lua bidding script that may rewrite the prices of the ads in an auction before AdAuction
 * ranks them. configure stores the script name, cache window and timeout, restarts the cache clock
 * and has loadLuaScript compile the source and register its function in LuaScriptManager.scripts
 * under that name. While the window is open, applyWinLoss builds parameters from the media
 * configs, code bit configs and queued ads, runs executeLuaScript on
 * ThreadManager.singleThreadExecutor, and copies each returned entry's prices onto the ad with the
 * matching track id. Once the script is submitted, the run ends with exactly one of event 48 or
 * event 49.
 */
package com.tapsdk.tapad.group.ads;

import android.os.SystemClock;
import android.util.Log;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.BidRequest;
import com.tapsdk.tapad.LuaScriptManager;
import com.tapsdk.tapad.ScriptError;
import com.tapsdk.tapad.ScriptFunction;
import com.tapsdk.tapad.ScriptGlobals;
import com.tapsdk.tapad.ScriptString;
import com.tapsdk.tapad.ScriptTable;
import com.tapsdk.tapad.ScriptValue;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;
import com.tapsdk.tapad.group.config.AdNetworkInitializer;
import com.tapsdk.tapad.group.config.AdSpaceConfig;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.config.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class LuaBidScripts {
    /** Lua 脚本名称（用于注册中使用） */
    public static String scriptName = "";
    /** Lua 脚本缓存的时长 （单位 ms） */
    public static long cacheMillis = 1000 * 60 * 60 * 24;
    /** 拍卖结果超时时长 */
    public static long timeoutMillis = 100;
    /**记录 Lua 脚本缓存的开始时间*/
    public static long startTime = 0;
    public static boolean loaded = false;
    /** Set when the media config's features hold "price": ads then show their price to the host. */
    public static volatile boolean priceEnabled = false;

    /**
     * 执行竞价 Lua 脚本
     *
     * @param params 脚本参数
     * @return 脚本返回的结果表
     */
    public static ScriptValue executeLuaScript(Map params) {
        // Looks up the function loadLuaScript registered under the current scriptName, calls it
        // with params converted to a Lua value and returns its table. A missing function or a
        // non-table result throws RuntimeException; a ScriptError is logged and rethrown wrapped.
        // Run through applyWinLoss's Future, any of these surfaces as an ExecutionException.
        LuaScriptManager luaScriptManager = LuaScriptManager.getInstance();
        String scriptName = LuaBidScripts.scriptName;
        try {
            // 根据脚本名称获取已加载的脚本函数
            ScriptValue globalFunction = (ScriptValue) luaScriptManager.scripts.get(scriptName);
            if (globalFunction == null) {
                throw new RuntimeException("Script not found: " + scriptName);
            }
            ScriptValue result = globalFunction.call(LuaScriptManager.toLuaValue(params));
            if (result == null || !result.isTable()) {
                throw new RuntimeException("Script must return a table with price, reason, and debug_info");
            }
            return result.checkTable();
        } catch (ScriptError e) {
            Log.e("LuaScriptManager", "Lua script execution error: " + e.getMessage());
            throw new RuntimeException("Lua script execution failed", e);
        }
    }

    public static void loadLuaScript(String scriptName, String scriptPath) {
        LuaScriptManager luaScriptManager = LuaScriptManager.getInstance();
        try {
            // Appending a return of the name makes the chunk's result the function the source
            // defines. Example: name bid and a source defining function bid give a source ending
            // in return bid.
            String wrappedSource =  scriptPath + "\n return " + scriptName;
            // 创建 Lua 函数
            ScriptGlobals loader = luaScriptManager.globals;
            ScriptValue chunkResult = loader.load(new ScriptGlobals.SourceStream(new ScriptGlobals.StringSource(wrappedSource)), scriptName, "t", loader).call();
            ScriptFunction globalFunction = chunkResult.isFunction() ? (ScriptFunction) chunkResult : null;

            // Fallback when the chunk does not return a function: read the global raw, then
            // through the globals metatable's index. If neither yields a function nothing is
            // registered and no error is raised, so later runs fail with Script not found.
            if (globalFunction == null) {
                ScriptTable globals = luaScriptManager.globals;
                ScriptString lKey = ScriptString.valueOf(scriptName);
                ScriptValue fn = globals.rawGet(lKey);
                if (fn.isNil() && globals.metatable != null) {
                    fn = ScriptValue.indexMetatable(globals, lKey);
                }

                globalFunction = fn.isFunction() ? (ScriptFunction) fn : null;
            }

            if (globalFunction != null) {
                luaScriptManager.scripts.put(scriptName, globalFunction);
            }
        } catch (Exception e) {
            // Any load or call failure is logged with its stack trace and rethrown as
            // RuntimeException carrying only the message.
            Log.e("LuaScriptManager", "Failed to load script: " + scriptName, e);
            throw new RuntimeException("Script loading failed: " + e.getMessage());
        }
    }

    /**
     * 根据lua脚本返回结果给单次拍卖中广告胜负结果赋值
     *
     * @param bidRequest     本次请求
     * @param auction        本次拍卖
     * @param adSpaceConfig  广告位配置
     * @param codeBitConfigs 广告位下的代码位配置
     * @param <T>            广告类型
     * @param <B>            对外广告类型
     */
    public static <T extends DirichletAd<T, B>, B extends BaseAd<T, B>> void applyWinLoss(BidRequest bidRequest, AdAuction<T, B> auction, AdSpaceConfig adSpaceConfig, List<AdCodeBitConfig> codeBitConfigs) {
        // Returns without running the script or reporting when there is nothing to rank or the
        // cache window since configure has passed; the queued ads then keep their existing prices.
        if (auction == null || auction.queue.isEmpty()) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long elapsed = currentTime - startTime;
        if (elapsed > cacheMillis) {
            return;
        }
        // Keys ads by trackId; with duplicate trackIds only the last one seen is sent to the
        // script and can receive its prices.
        HashMap<String, T> persistList = new HashMap<>();
        for (T d : new ArrayList<>(auction.queue)) {
            persistList.put(d.trackId, d);
        }
        ArrayList<T> adDirichlets = new ArrayList<>(persistList.values());

        // 构建上报参数 key
        Map<String, Object> baseLuaParams = new HashMap<>();
        baseLuaParams.put("ad_request_id", bidRequest.requestId);
        baseLuaParams.put("ad_space_id", adSpaceConfig.spaceId);

         // 构建 Lua 脚本参数
         Map<String, Object> luaParams = new HashMap<>();
        // media_configs 参数
         ArrayList<Object> mediaConfigs = new ArrayList<>();
        AdNetworkInitializer networkInitializer = AdGlobalState.getInstance().adNetworkInitializer;
        for (MediaConfig mediaConfig : new ArrayList<MediaConfig>(networkInitializer.mediaConfigs.values())) {
            mediaConfigs.add(mediaConfig.toMap());
        }

        // code_bit_configs 参数
        ArrayList<Object> codeBitConfigList = new ArrayList<>();
        for (AdCodeBitConfig codeBitConfig : codeBitConfigs) {
            codeBitConfigList.add(codeBitConfig.buildRequestParams(bidRequest));
        }

        //ad_infos 参数
        ArrayList<Object> adInfos = new ArrayList<>();
        for (T ad : adDirichlets) {
            adInfos.add(ad.toMap());
        }

        luaParams.put("media_configs", mediaConfigs);
        luaParams.put("code_bit_configs", codeBitConfigList);
        luaParams.put("ad_infos", adInfos);
        // select_count tells the script how many winners the space takes, the same count AdAuction
        // uses.
        luaParams.put("select_count", adSpaceConfig.getAdsCount());

        boolean canReport = false;
        boolean paramsErrorOccurred = false;

        try {
            // The script runs on ThreadManager.singleThreadExecutor and each get waits at most timeoutMillis.
            // A timeout lands in the outer catch: no prices change and event 49 is reported.
            Callable<ScriptValue> task = () -> executeLuaScript(luaParams);
            long timeout = timeoutMillis;
            Future<ScriptValue> future = ThreadManager.singleThreadExecutor.submit(task);
            ScriptValue result;
            while (true) {
                try {
                    // Each path through this body breaks or throws, so the loop waits once; an
                    // ExecutionException from a failing script also goes to the outer catch.
                    result = future.get(timeout, TimeUnit.MILLISECONDS);
                    break;
                } catch (InterruptedException e) {
                    // 恢复中断标记后停止等待结果
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
            ScriptTable table = result.checkTable();
            // 获取 win_loss_list 并遍历
            ScriptString winLossListKey = ScriptString.valueOf("win_loss_list");
            ScriptValue temp = table.rawGet(winLossListKey);
            // win_loss_list is read raw and, only when absent with a metatable present, through
            // the metatable; checkTable throws if it is not a table, which leaves every price
            // unchanged and ends in event 49.
            ScriptTable winLossList = (temp.isNil() && table.metatable != null ? ScriptValue.indexMetatable(table, winLossListKey) : temp).checkTable();
            // Lua lists start at 1. Each entry has its own try, so a bad entry reports event 50
            // with its index and the whole list and marks the run as failed, while the remaining
            // entries are still applied.
            for(int i = 1; i <= winLossList.length(); i ++) {
                try {
                    ScriptTable winLossMap = winLossList.get(i).checkTable();
                    ScriptString adTrackIdKey = ScriptString.valueOf("ad_track_id");
                    temp = winLossMap.rawGet(adTrackIdKey);
                    String adTrackId = (temp.isNil() && winLossMap.metatable != null ? ScriptValue.indexMetatable(winLossMap, adTrackIdKey) : temp).toJavaString();

                    ScriptString priceKey = ScriptString.valueOf("price");
                    temp = winLossMap.rawGet(priceKey);
                    long price = (temp.isNil() && winLossMap.metatable != null ? ScriptValue.indexMetatable(winLossMap, priceKey) : temp).toLong();

                    ScriptString isWinKey = ScriptString.valueOf("is_win");
                    temp = winLossMap.rawGet(isWinKey);
                    boolean isWin = (temp.isNil() && winLossMap.metatable != null ? ScriptValue.indexMetatable(winLossMap, isWinKey) : temp).toBoolean();

                    // is_win only chooses which extra field is read; the ad's isWin flag is left
                    // for AdAuction. Example: price 300, is_win false, win_price 450 gives
                    // bidPrice 300, winPrice 450, secondPrice 0.
                    long bidPrice = price;
                    long finalPrice = 0;
                    long secondPrice = 0;

                    // A winner gets secondPrice from second_price and winPrice 0. A loser gets
                    // winPrice from win_price and secondPrice 0.
                    if (isWin) {
                        ScriptString secondPriceKey = ScriptString.valueOf("second_price");
                        temp = winLossMap.rawGet(secondPriceKey);
                        secondPrice = (temp.isNil() && winLossMap.metatable != null ? ScriptValue.indexMetatable(winLossMap, secondPriceKey) : temp).toLong();
                    } else {
                        ScriptString winPriceKey = ScriptString.valueOf("win_price");
                        temp = winLossMap.rawGet(winPriceKey);
                        finalPrice = (temp.isNil() && winLossMap.metatable != null ? ScriptValue.indexMetatable(winLossMap, winPriceKey) : temp).toLong();
                    }
                    DirichletAd d = persistList.get(adTrackId);
                    // An ad_track_id not among the queued ads is skipped without an error.
                    if (d != null) {
                        d.bidPrice = bidPrice;
                        d.winPrice = finalPrice;
                        d.secondPrice = secondPrice;
                    }
                } catch (Exception e) {
                    baseLuaParams.put("error_code", -1);
                    baseLuaParams.put("error_msg", e.getMessage());
                    baseLuaParams.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
                    baseLuaParams.put("extra", winLossList.toJavaString());
                    baseLuaParams.put("index", i);
                    AdSdkManager.getInstance().report(50, baseLuaParams);
                    paramsErrorOccurred = true;
                }
            }
            // 如果解析成功，可以尝试读取 debug_info
            ScriptString debugInfoKey = ScriptString.valueOf("debug_info");
            temp = table.rawGet(debugInfoKey);
            String debugInfo = (temp.isNil() && table.metatable != null ? ScriptValue.indexMetatable(table, debugInfoKey) : temp).toJavaString();
            baseLuaParams.put("lua_debug_info", debugInfo);
            canReport = true;
        } catch (Exception e) {
            baseLuaParams.put("error_code", -1);
            baseLuaParams.put("error_msg", e.getMessage());
            baseLuaParams.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
        }
        // Event 48 needs the whole result parsed with no entry failing; otherwise event 49 goes
        // out without the per-entry list but with the full script parameters as text.
        if (canReport && !paramsErrorOccurred) {
            AdSdkManager.getInstance().report(48, baseLuaParams);
        } else {
            baseLuaParams.remove("extra");
            baseLuaParams.put("lua_params", luaParams.toString());
            AdSdkManager.getInstance().report(49, baseLuaParams);
        }
    }

    /**
     * 开始配置 lua 脚本信息，缓存脚本
     *
     * @param cacheSecond 脚本缓存时长（秒）
     * @param timeOut     脚本执行超时时长（毫秒）
     * @param scriptName  脚本名称
     * @param scriptPath  脚本内容
     */
    public static void configure(long cacheSecond, long timeOut, String scriptName, String scriptPath) {
        LuaBidScripts.scriptName = scriptName;
        // cacheSecond is in seconds and timeOut already in milliseconds; 3600 seconds gives
        // 3,600,000.
        LuaBidScripts.cacheMillis = cacheSecond * 1000;
        LuaBidScripts.timeoutMillis = timeOut;
        // Restarting the clock opens a new cache window that applyWinLoss measures with
        // elapsedRealtime.
        startTime = SystemClock.elapsedRealtime();
        ThreadManager.syncExecute(() -> {
            LuaBidScripts.loadLuaScript(scriptName, scriptPath);
        });
    }

}

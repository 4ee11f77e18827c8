/*
 * Parses a cache file name of the form md5_eEND_sSTART into its parts, keeping defaults for
 * anything that fails to parse.
 */
package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * @ClassName: CupidAdsFileInfo
 * @Description: 广告缓存文件的信息。
 */
public final class CupidAdsFileInfo {

    public String urlMd5 = "";
    public long startTime;
    public long maxValue = Long.MAX_VALUE;
    public String absolutePath = "";

    public CupidAdsFileInfo(File file) {
        String name = file.getName();
	    try {
		    // For example, "abc_e200_s100" gives startTime 100, maxValue 200 and urlMd5 "abc"; an
		    // empty number keeps 0 or Long.MAX_VALUE.
		    int startIndex = name.lastIndexOf("_s");
		    String sstr = name.substring(startIndex + 2);
		    startTime = StringUtils.isEmpty(sstr) ? 0 : Long.parseLong(sstr);
		    int endIndex = name.lastIndexOf("_e");
		    String estr = name.substring(endIndex + 2, startIndex);
		    maxValue = StringUtils.isEmpty(estr) ? Long.MAX_VALUE : Long.parseLong(estr);
		    urlMd5 = name.substring(0, endIndex);
	    } catch (IndexOutOfBoundsException | NumberFormatException ignore) {
	    }
	    // This is set after the try, so the path is recorded even when the name does not parse;
	    // fields parsed before a failure keep their values.
	    absolutePath = file.getAbsolutePath();
    }

    @Override
    public final String toString() {
        return "CupidAdsFileInfo{" +
                "mUrlMD5='" + urlMd5 + '\'' +
                ", mStartTime=" + startTime +
                ", mMaxValue=" + maxValue +
                '}';
    }
}

/*
 * Reads one ad material's fields from a JSON object at construction, using org.json opt defaults
 * for any missing key, and stores them as final values.
 */
package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

public final class StaticMaterials {
	public final String renderType;
	public final int adnType;
	public final String creativeUrl;
	public final int clickThroughType;
	public final String appIcon;
	public final String appName;
	public final String apkName;
	public final String title;
	public final int width;
	public final int height;
	public final String dspName;

	public StaticMaterials(JSONObject jsonObject) {
		renderType = jsonObject.optString("renderType");
		adnType = jsonObject.optInt("adnType");
		creativeUrl = jsonObject.optString("url");
		String clickThroughTypeString = jsonObject.optString("clickThroughType");
		// "0" or "1" map to 2, "11" to 3, "14" to 4, "67" to 5, and anything else, including a
		// missing key, to 1; toString names these from UNKNOWN (1) to REGISTRATION (5).
		clickThroughType = "0".equals(clickThroughTypeString)
				|| "1".equals(clickThroughTypeString) ? 2
				: "11".equals(clickThroughTypeString) ? 3
					: "14".equals(clickThroughTypeString) ? 4
						: "67".equals(clickThroughTypeString) ? 5 : 1;
		appIcon = jsonObject.optString("appIcon");
		appName = jsonObject.optString("appName");
		apkName = jsonObject.optString("apkName");
		title = jsonObject.optString("title");
		// A missing width or height falls back to 16 by 9.
		width = jsonObject.optInt("width", 16);
		height = jsonObject.optInt("height", 9);
		// The separator is appended even when no name is present, giving "·" on its own.
		dspName = jsonObject.optString("dspName") + "·";
	}

	@Override
	public final String toString() {
		return "StaticMaterials{" +
				"mRenderType='" + renderType + '\'' +
				", mOrderItemType=" + adnType +
				", mCreativeUrl='" + creativeUrl + '\'' +
				", mClickThroughType=" + (clickThroughType == 1 ? "UNKNOWN" :
						(clickThroughType == 2 ? "DEFAULT" :
										(clickThroughType == 3 ? "DIRECT_DOWNLOAD" :
										(clickThroughType == 4 ? "DEEPLINK" :
										(clickThroughType == 5 ? "REGISTRATION" : "null"))))) +
				", mAppIcon='" + appIcon + '\'' +
				", mAppName='" + appName + '\'' +
				", mApkName=" + apkName +
				", mTitle='" + title + '\'' +
				", mDspName='" + dspName + '\'' +
				", mWidth=" + width +
				", mHeight=" + height +
				'}';
	}
}

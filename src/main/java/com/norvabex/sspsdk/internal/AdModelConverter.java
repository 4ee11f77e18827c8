/*
 * Maps an ApkDownloadConfig onto a DownloadInfo, copying extraInfo as the version and dbEventType
 * as the market package, then answers isDownloadable by handing those two fields to
 * IntentUtils.openDeepLink.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

public final class AdModelConverter extends AbstractDownloadTask {

	public AdModelConverter(int eventType) {

		super(eventType);
	}

	@Override
	public final DownloadInfo buildDownloadCheck(ApkDownloadConfig config) {
		DownloadInfo info = new DownloadInfo();
		info.version = config.extraInfo;
		info.marketPackage = config.dbEventType;
		info.hasAppId = !TextUtils.isEmpty(info.version);
		return info;
	}

	@Override
	public final boolean isDownloadable(DownloadInfo info) {
		return IntentUtils.openDeepLink(true, appContext, info.version, info.marketPackage);
	}
}

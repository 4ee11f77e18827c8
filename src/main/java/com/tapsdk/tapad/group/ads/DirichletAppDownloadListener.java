/*
 * Callbacks for the stages of an app download and install; only onDownloadPause has a default,
 * which does nothing.
 */
package com.tapsdk.tapad.group.ads;

public interface DirichletAppDownloadListener {
	void onIdle();

	void onDownloadStart();

	void onUpdateDownloadProgress(int progress);

	void onDownloadComplete();

	default void onDownloadPause() {
		;
	}

	void onInstalled();

	void onDownloadError();
}

/*
 * Set on the H5 WebView of RecommendMainView. Every download link becomes one VIEW intent started
 * from the owner's activity.
 */
package com.bridetra.platform.single.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A file link tapped in the H5 page is handed to the system (ACTION_VIEW), which downloads it;
 * the WebView itself does not download files.
 */
class DownloadStartListener implements DownloadListener {
	final RecommendMainView owner;

	DownloadStartListener(RecommendMainView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		owner.mLogger.debug("onDownloadStart url = " + url);
		// Uri.parse does not check the url, so an unusable one reaches startActivity unchanged.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			owner.act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			owner.mLogger.debug("no activity for " + url);
		}
	}
}

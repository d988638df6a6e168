/*
 * Click listener that uses its DKSuspensionView's fields to close the popup and then open the
 * download manager on the view's context.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

import com.bridetra.platform.single.download.RecommendDownloadManager;

/** The popup title's download entry: closes the popup and opens the download manager. */
class LoadClickListener implements View.OnClickListener {
    final DKSuspensionView owner;

    LoadClickListener(DKSuspensionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The popup is hidden before the download manager opens.
        owner.suspensionListener.hidePopup();
        RecommendDownloadManager.getInstance().openDownloadManager(owner.context);
    }
}

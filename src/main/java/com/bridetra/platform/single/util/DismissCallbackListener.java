/*
 * Pairs with DownloadCountCallback. The same instance registered with GameUpdateManager must be
 * passed here, or unregisterCallback will not remove it when the exit dialog closes.
 */
package com.bridetra.platform.single.util;

import android.content.DialogInterface;

import com.bridetra.platform.single.manager.GameUpdateManager;

/** When the exit dialog closes, its update-hint callback stops listening. */
final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    final DownloadCountCallback callback;

    DismissCallbackListener(DownloadCountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GameUpdateManager.getInstance().unregisterCallback(callback);
    }
}

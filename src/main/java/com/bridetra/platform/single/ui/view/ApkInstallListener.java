/*
 * Opens the downloaded APK of a row in the system package installer, serving as the adapter's
 * action-button callback for the fragment's download list.
 */
package com.bridetra.platform.single.ui.view;

import android.content.Intent;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.sdk.download.utils.PackageUtil;

import java.io.File;

class ApkInstallListener implements DownloadListAdapter.InstallCallback {
    final DownloadListFragment owner;

    ApkInstallListener(DownloadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean install(int position, DownloadListAdapter.ViewHolder holder) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The row's stored APK path becomes a file URI through PackageUtil, which also receives
        // the intent; the MIME type marks it as an Android package so an installer handles it.
        i.setDataAndType(PackageUtil.getUriFromFile(new File(((GPDownloadItemInput) owner.downloadItems.get(position)).getApkPath()), i, owner.getActivity()),
                "application/vnd.android.package-archive");
        owner.getActivity().startActivity(i);
        // Always false; DownloadClickListener ignores the result.
        return false;
    }
}

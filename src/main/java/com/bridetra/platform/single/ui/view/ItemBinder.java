/*
 * Fills a download row from the fragment's item at the same position, serving as the adapter's
 * bind callback. It runs on every getView, so it resets widgets that a cached row may still show
 * from earlier binds and then sets the icon, name, size and a green install button.
 */
package com.bridetra.platform.single.ui.view;

import android.graphics.Color;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

class ItemBinder implements DownloadListAdapter.ItemBindCallback {
    final DownloadListFragment owner;

    ItemBinder(DownloadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void bind(int position, DownloadListAdapter.ViewHolder holder) {
        GPDownloadItemInput downloadItem = owner.downloadItems.get(position);

        // Rows are cached per position and rebound, so the upgrade block and download bar are
        // hidden again on each bind.
        holder.upgradeLayout.setVisibility(View.GONE);
        holder.downloadBar.setVisibility(View.GONE);

        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        // The icon is loaded only when the image loader is available, using the fragment's display
        // options and listener; otherwise the icon keeps its previous image.
        if (imageLoader != null) {
            imageLoader.displayImage(downloadItem.getIconUrl(), holder.icon, owner.imageOptions, owner.imageListener);
        }

        holder.gameName.setText(downloadItem.getGameName());
        // The first description line is cleared, and the second shows the file size as formatted
        // by SingleSdkUtils.formatMegabytes.
        holder.describe1.setText("");
        holder.describe2.setText(SingleSdkUtils.formatMegabytes(downloadItem.getFileSize()));

        // The button is styled as an install action for every item, whatever its download state.
        holder.downloadButton.setTextColor(Color.parseColor("#5bcd78"));
        holder.downloadButton.setBackgroundResource(ResourceHelper.getDrawableId(owner.activity, "dk_btn_download_shape_green"));
        holder.downloadButton.setText("安装");
    }
}

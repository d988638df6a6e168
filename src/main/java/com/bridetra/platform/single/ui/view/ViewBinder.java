/*
 * Fills one list row from view.items at the adapter's position. A row with a null game id gets a
 * fixed up-to-date look. Any other row loads its icon from iconUrl, shows its version change and
 * size, and takes live state and percent from DownloadManager2 before the adapter binds the
 * holder.
 */
package com.bridetra.platform.single.ui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.model.game.update.DownloadItem;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

class ViewBinder implements DownloadListAdapter.ItemBindCallback {
    final DownloadListView view;

    ViewBinder(DownloadListView view) {
        this.view = view;
    }

    @Override
    public void bind(int pos, DownloadListAdapter.ViewHolder holder) {
        // pos must be a valid index into view.items, the same list that initAdapter gave the
        // adapter.
        DownloadItem item = view.items.get(pos);
        if (item.gameId == null) {
            holder.gameName.setText(item.gameName);
            holder.describe1.setText(item.currentVersion);
            holder.describe2.setVisibility(View.GONE);
            holder.icon.setImageDrawable(item.icon);
            holder.icon.setBackgroundDrawable(null);

            holder.deleteLayout.setVisibility(View.GONE);
            holder.upgradeLayout.setVisibility(View.GONE);
            holder.downloadBar.setVisibility(View.GONE);
            holder.downloadButton.setText("已最新");
            holder.downloadButton.setTextSize(12);
            holder.downloadButton.setTextColor(Color.parseColor("#ff5555"));
            holder.downloadButton.setBackgroundResource(ResourceHelper
                    .getDrawableId(this.view.activity, "dk_btn_download_shape_red"));
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.upgradeLayout.setVisibility(View.GONE);

            ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
            // With no ImageLoader, the icon view keeps its previous image.
            if (imageLoader != null) {
                imageLoader.displayImage(item.iconUrl, holder.icon,
                        view.imageOptions, view.imageListener);
            }
            holder.gameName.setText(item.gameName);
            holder.describe1.setText(item.currentVersion + "-->" + item.latestVersion);
            // fileSize must hold a decimal number, because Long.parseLong throws
            // NumberFormatException on null or any other text.
            String size = SingleSdkUtils.formatMegabytes(Long.parseLong(item.fileSize));
            holder.describe2.setVisibility(View.VISIBLE);
            holder.describe2.setText(size);
            Bundle info = new Bundle();
            int percent = 0;
            // Live state comes from the controller. If the state is unknown, it becomes 6 at 0%,
            // which UpdateItemActionListener treats as startable.
            if (DownloadManager2.queryDownloadState("", item.gameId, info)) {
                item.state = info.getInt("state");
                percent = info.getInt("percent");
            } else {
                item.state = -1;
            }
            // The item's fields are overwritten on every bind, so any code that later reads this
            // DownloadItem sees the state queried here.
            item.percent = percent;
            if (item.state == -1) {
                item.state = 6;
            }
            view.adapter.bindHolder(holder, item, item.state, item.percent);

        }
    }

}

/*
 * Fills one GameDownloadView row. It resets the sub-views' visibility, then sets the name, the
 * size and a formatted download count, and loads the icon. It then asks DownloadManager2 for the
 * game's current state and percent and stores them on the item before binding, so the action and
 * progress callbacks work from fresh values.
 */
package com.bridetra.platform.single.ui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

class GameItemBinder implements DownloadListAdapter.ItemBindCallback {
  final GameDownloadView owner;

  GameItemBinder(GameDownloadView owner) {
    this.owner = owner;
  }

  @Override
  public void bind(int position, DownloadListAdapter.ViewHolder holder) {
    holder.deleteLayout.setVisibility(View.GONE);
    holder.stateText.setVisibility(View.GONE);
    holder.downloadBar.setVisibility(View.GONE);
    holder.layout1.setVisibility(View.VISIBLE);
    holder.layout2.setVisibility(View.INVISIBLE);

    RecommendGameData item = owner.items.get(position);
    holder.gameName.setText(item.getGameName());
    String number = item.getDownloadNum();
    // getApkSize must be numeric, or Long.parseLong throws and the bind stops here.
    String size = SingleSdkUtils.formatMegabytes(Long.parseLong(item.getApkSize()));
    holder.describe1.setText(size);
    holder.describe1.setTextColor(Color.parseColor("#777777"));


    // An empty count is replaced by a value from SingleSdkUtils.randomDelayMillis and saved on the
    // item, so later binds show that same number.
    if (TextUtils.isEmpty(number)) {
      item.setDownloadNum(SingleSdkUtils.randomDelayMillis() + "");
      number = item.getDownloadNum();
    } else {
      // Counts are shown in units of 10000 and 10000 squared. For example, 250000000 gives iNumber
      // 25000 and yiNumber 2, shown as 2亿+, and 35000 shows as 3万+. Below 10000 the raw count is
      // kept, unless it is 1000 or less; then it is replaced the same way as an empty count.
      try {
        int iNumber = GameDownloadView.parseWanCount(number);
        int yiNumber = GameDownloadView.parseWanCount(iNumber + "");
        if (yiNumber > 0) {
          number = yiNumber + "亿+";
        } else if (iNumber > 0) {
          number = iNumber + "万+";
        } else {
          if (Integer.parseInt(item.getDownloadNum()) <= 1000) {
            item.setDownloadNum(SingleSdkUtils.randomDelayMillis() + "");
            number = item.getDownloadNum();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        number = item.getDownloadNum();
      }
    }

    // The count is shown in red, followed by the suffix in grey.
    String desc = "<font color=\"#ff5555\">" + number + "</font><font color=\"#777777\">" + GameDownloadView.downloadSuffix;
    holder.describe2.setText(Html.fromHtml(desc));

    String url = item.getGameIconUrl();
    ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
    if (imageLoader != null) {
      imageLoader.displayImage(url, holder.icon, owner.imageOptions, owner.imageListener);
    }

    Bundle b = new Bundle();
    int percent = 0;
    // When DownloadManager2 knows the game, its state and percent fill sortOrder and createTime.
    // Otherwise sortOrder becomes -1 with percent 0, which GameItemActionListener maps to a start.
    if (DownloadManager2.queryDownloadState("", item.getGameId(), b)) {
      item.sortOrder = b.getInt("state");
      percent = b.getInt("percent");
    } else {
      item.sortOrder = -1;
    }
    item.createTime = percent;
    owner.adapter.bindHolder(holder, item, item.sortOrder, item.createTime);
  }
}

/*
 * Backs a ViewPager with ImageViews the caller built, each paired by index with a GameInfo.
 * instantiateItem attaches the page's own ImageView and returns it as the page key, so
 * isViewFromObject compares by identity and destroyItem detaches that same view. A tap copies the
 * game into a RecommendGameData, asks RecommendDownloadManager whether such a task is already
 * handled, queues and starts it if not, and then closes the dialog.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.view.InsertBannerDialog;

import java.util.List;

/**
 * The insert banner's pages: page i is the banner's image i. A tap on it downloads game i
 * (through the download panel, as an insert-banner download) unless that is already done, and
 * closes the banner.
 */
public class DKInsertBannerViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<ImageView> imageViews;
    private final List<GameInfo> items;
    private final InsertBannerDialog dialog;

    public DKInsertBannerViewPagerAdapter(Context context, List<ImageView> imageViews,
                                          List<GameInfo> items, InsertBannerDialog dialog) {
        this.context = context;
        this.imageViews = imageViews;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // The page count follows the views, so items needs at least as many entries; otherwise a
        // tap on a later page throws IndexOutOfBoundsException.
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = imageViews.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again each time the page is instantiated, and it captures
                // that page's position.
                download(items.get(position));
                dialog.closeBanner();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies the fields a download task needs. Note the mapping: the game's description becomes
     * the task's name, and getDldesc becomes its description.
     */
    private void download(GameInfo game) {
        RecommendGameData data = new RecommendGameData();
        data.setGameId(game.getGameId());
        data.setGameName(game.getDescription());
        data.setApkName(game.getApkName());
        data.setGameDownloadUrl(game.getDownloadUrl());
        data.setApkSize(game.getApkSize());
        data.setGameIconUrl(game.getIconUrl());
        data.setHDownApkName(game.getHDownApkName());
        data.setIsSupportHDown(game.getIsSupportHDown());
        data.setGameDesc(game.getDldesc());
        data.setPackageName(game.getPackageName());
        try {
            // The version code arrives as text; a null, blank or non-numeric value such as "1.2"
            // throws, and the task falls back to version 0.
            data.setVersionCode(Integer.parseInt(game.getVersionCode()));
        } catch (NumberFormatException e) {
            data.setVersionCode(0);
        }
        RecommendDownloadManager dm = RecommendDownloadManager.getInstance();
        // The check covers the id, apk name, size, package and version, so a second tap on the
        // same game does not queue a duplicate task.
        if (!dm.isTaskHandled(context, data.getGameId(), data.getApkName(), data.getApkSize(),
                data.getPackageName(), data.getVersionCode(), Constants.DOWNLOAD_SOURCE)) {
            dm.addTask(null, data, false);
            dm.startDownload(context, Constants.TYPE_INADS);
        }
    }
}

/*
 * Plain data holder for one entry in the installed-games update list. Every field is public and is
 * filled in directly by whoever builds the list. state, percent and downloadedBytes change as the
 * update downloads, and the rest describe the game and its update.
 */
package com.bridetra.platform.single.model.game.update;

import android.graphics.drawable.Drawable;

import com.bridetra.platform.single.item.BaseItem;

/**
 * One row of the installed-games update list: an installed game, its installed and latest
 * versions, and the download of its update.
 */
public class DownloadItem extends BaseItem {
    public String gameId;
    public String gameName;
    public String packageName;
    /** Version name of the installed game. */
    public String currentVersion;
    /** Version of the update, as the game list gives it. */
    public String latestVersion;
    /** The installed game's icon. */
    public Drawable icon;
    public String iconUrl;
    /** Size of the update in bytes, as text. */
    public String fileSize;
    public String downloadUrl;
    /** List state as DownloadListView.mapState gives it; -1 before any download. */
    public int state = -1;
    public int percent;
    public long downloadedBytes;
}

/*
 * Feeds Aria download events into DownloadListView, matching rows by the entity's game ID through
 * indexOfGameId. Stop, install and completion go to the view's own handlers. A running event
 * updates the row's DownloadItem and redraws its progress.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.bridetra.platform.single.model.game.update.DownloadItem;

/**
 * Aria scheduler callbacks forwarded to the list. Every update touches only rows currently on
 * screen.
 */
class DownloadListStateListener extends Aria.DownloadSchedulerListener {
    final DownloadListView view;

    DownloadListStateListener(DownloadListView view) {
        super();
        this.view = view;
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        view.updateTask(task.getDownloadEntity().getGameID(), task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {

        // getItemView returns null for -1 or for off-screen rows, so unknown tasks and hidden rows
        // are skipped.
        int index = this.view.indexOfGameId(task.getDownloadEntity().getGameID());
        View v = this.view.getItemView(index);
        if (v == null || v.getTag() == null) {
            return;
        }
        // The item is changed in place, so the model keeps the latest state and percent even if
        // the adapter is null and nothing is drawn.
        DownloadItem item = this.view.items.get(index);
        // mapState converts Aria's state into the list's own codes, which the state text and
        // bindProgress use.
        int finalState = DownloadListView.mapState(task.getDownloadEntity().getState());
        item.state = finalState;
        item.percent = task.getPercent();
        String speedString = null;
        String sizeString = null;
        // Live speed is shown only while downloading (2).
        if (item.state == 2) {
            speedString = task.getConvertSpeed();
        } else {
            speedString = this.view.getStateText(item.state);
        }
        // Reads as current/total in Aria's converted units, for example 3.2MB/10MB.
        sizeString = task.getConvertCurrentProgress() + "/" + task.getConvertFileSize();
        // A row whose tag is some other object is skipped here and keeps its old drawing.
        if (this.view.adapter != null && v.getTag() instanceof DownloadListAdapter.ViewHolder) {
            this.view.adapter.bindProgress((DownloadListAdapter.ViewHolder) v.getTag(), this.view.items.get(index),
                    item.state, item.percent, speedString, sizeString);
        }
    }

    @Override
    public void onTaskInstalled(DownloadTask task) {
        this.view.markInstalled(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        // Completion is drawn through onTaskFinished, which shows the row as state 1 at 100%.
        this.view.onTaskFinished(task.getDownloadEntity().getGameID());
    }
}

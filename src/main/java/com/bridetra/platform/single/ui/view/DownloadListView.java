/*
 * Keeps the entries of GameUpdateManager's updateList in items and shows them in listView.
 * initContent registers this view for events, prunes the manager's list, and then takes one path:
 * it hands the activity to the manager, starts a LoadTask, shows a status or error, or posts
 * message 1 for a later load. Each finished load calls initAdapter, and ViewBinder fills the rows.
 * Progress callbacks find a row by game id, write state and percent into its DownloadItem and
 * rebind only a child view that is on screen. onDestroyView undoes the registrations and drops the
 * adapter.
 */
package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.bridetra.platform.single.e.DownloadEventListener;
import com.bridetra.platform.single.e.DownloadEventRegistry;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GameDownloadManager;
import com.bridetra.platform.single.manager.GameUpdateManager;
import com.bridetra.platform.single.model.game.update.DownloadItem;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment listing unfinished game downloads. Row updates arrive through DownloadEventListener, an
 * Aria scheduler listener and a GameUpdateManager callback, and only rows currently on screen are
 * repainted.
 */
public class DownloadListView extends BaseFragment implements DownloadEventListener {
    /**
     * LoadTask clears and refills this list on a background thread while the UI thread reads it.
     * Each change copies the backing array, so an iterator that is already running keeps its old
     * snapshot. The adapter and every row lookup index into this same list.
     */
    CopyOnWriteArrayList<DownloadItem> items = new CopyOnWriteArrayList<DownloadItem>();
    GameUpdateManager updateManager = GameUpdateManager.getInstance();
    /**
     * Static key from e.DownloadManager2.registerListener that unregisterListener passes back. It
     * is shared by all instances, so a second registration replaces the first key.
     */
    public static String sessionKey;
    /**
     * LoadTask.doLoad sets this to true, and only initContent's waiting branches set it back to
     * false. RefreshHandler skips its reload while it is true.
     */
    boolean loading;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this view.
     */
    private Handler handler = new RefreshHandler(this);

    public DownloadListView(Activity act) {
        super(act);
    }

    @Override
    public View initContent() {
        super.initContent();

        // Start empty. LoadTask refills this list later from the manager's updateList items.
        items.clear();
        DownloadEventRegistry.getInstance().register(this);
        // The first page gets no onPageSelected, so its Aria listener is registered here.
        registerListener();

        // drop entries that the game download manager marks with flag 1
        for (Iterator<DownloadItem> it = updateManager.updateList.items
                .iterator(); it.hasNext();) {
            DownloadItem downloadItem = it.next();
            // Entries with no download record, or with a flag other than 1, stay in the list.
            GPDownloadItemInput _input = GameDownloadManager.getInstance()
                    .getDownloadItem(downloadItem.gameId);
            if (_input != null && _input.flag == 1)

            {
                // This removes the entry from the manager's own updateList, not from this
                // view's items, so later loads no longer see it.
                it.remove();
            }
        }

        // With no current download, the activity is handed to the manager, whose refresh callback
        // starts the load when its check ends.
        if (updateManager.waitingActivity == null) {
            registerRefreshCallback();
            updateManager.attach(activity);
        } else if (updateManager.updateList.items.size() > 0
                || (updateManager.upToDateList.items.size() >= 0 && GameUpdateManager.checkStatus == 4)) {

            // Taken when updateList has entries or checkStatus is 4. The load copies updateList
            // into items.
            startLoad();
        } else {
            if (updateManager.upToDateList.items.size() < 0) {

                if (GameUpdateManager.checkStatus == 2) {
                    updateManager.showStatus(299);
                } else if (GameUpdateManager.checkStatus == 5) {
                    updateManager.showStatus(300);
                } else if (GameUpdateManager.checkStatus == 1 || GameUpdateManager.checkStatus == 4) {
                    showError("空空如也,快去安装游戏!");
                } else {
                    // Clearing loading lets RefreshHandler act when message 1 arrives.
                    loading = false;
                    // sendEmptyMessageAtTime reads 50000 as an absolute SystemClock.uptimeMillis
                    // time. The message is handled once uptime reaches that value, and at once if
                    // it already has.
                    int delay = 50000;
                    handler.sendEmptyMessageAtTime(1, delay);
                }

            } else {

                if (GameUpdateManager.checkStatus == 5) {
                    updateManager.showStatus(300);
                } else if (GameUpdateManager.checkStatus == 2) {
                    showError("空空如也,快去安装游戏!");
                } else {
                    loading = false;
                    // Same wait as above: loading is cleared and message 1 is posted for uptime
                    // 50000.
                    int delay = 50000;
                    handler.sendEmptyMessageAtTime(1, delay);
                }

            }

        }
        return null;
    }

    private void registerRefreshCallback() {
        // Its onRefresh runs startLoad, so a finished manager check refills items from updateList.
        GameUpdateManager.getInstance().registerCallback(new RefreshCallback(this));
    }

    // maps a downloader task state to the state shown in the list
    public static int mapState(int state) {
        // States not listed stay -1. For example, 10, 21 and 22 all give 2, the state for which
        // updateTask shows the speed, and 6 gives 4, which getStateText shows with the pause text.
        int newState = -1;
        if (state == 3) {
            newState = 1;
        } else if (state == 1) {
            newState = 0;
        } else if (state == 2
                || state == 10
                || state == 21
                || state == 22) {
            newState = 2;
        } else if (state == 7 || state == 9) {
            newState = 3;
        } else if (state == 6) {
            newState = 4;
        } else if (state == 5) {
            newState = 5;
        }
        return newState;
    }

    // get view that display the progress of the item, null if item not visible
    View getItemView(int index) {
        // An index of -1 from indexOfGameId, or a row above the screen, gives a negative pos and
        // so null. ListView.getChildAt returns null for rows below the screen.
        int pos = index - listView.getFirstVisiblePosition();
        return pos >= 0 ? listView.getChildAt(pos) : null;
    }

    String getStateText(int state) {
        // Takes mapState's output. States 1 and 3, and unknown values, give empty text.
        switch (state) {
            case 0:
                return ResourceHelper
                        .getStringValue(this.activity, "dk_download_state_waiting");
            case 4:
                return ResourceHelper.getStringValue(this.activity, "dk_download_state_pause");

            case 1:
                return "";
            case 5:
                return ResourceHelper.getStringValue(this.activity, "dk_download_state_installed");
            case 3:
                return "";
            case 2:
                return ResourceHelper.getStringValue(this.activity, "dk_download_state_loading");

            default:
                break;
        }
        return "";
    }

    final int indexOfGameId(String gameId) {
        // A linear scan that returns the first matching index, or -1. gameId must not be null,
        // because equals is called on it.
        for (int i = 0; i < items.size(); i++) {
            if (gameId.equals(items.get(i).gameId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called after each completed load. Binding and button clicks are routed back to this view
     * through ViewBinder and UpdateItemActionListener.
     */
    final void initAdapter() {
        // A new adapter is built on every load and replaces the previous one on listView.
        adapter = new DownloadListAdapter(getActivity());
        adapter.setItems(items);
        adapter.setBindCallback(new ViewBinder(DownloadListView.this));
        adapter.setInstallCallback(new UpdateItemActionListener(DownloadListView.this));
        listView.setAdapter(adapter);
        listView.showCompleted();
    }

    final void startLoad() {
        new LoadTask(this).execute(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterListener();
        DownloadEventRegistry.getInstance().unregister(this);
        GameUpdateManager.getInstance().release();
        // With adapter null, onRefresh and the row callbacks stop before binding.
        adapter = null;
    }

    @Override
    public void onRefresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    public void registerListener() {
        sessionKey = DownloadManager2.registerListener(schedulerListener);
    }

    public void unregisterListener() {
        DownloadManager2.unregisterListener(sessionKey);
    }

    /**
     * Walks items from the end and sets every entry for the task's game to state 5 at 100 percent.
     * Only a visible row is repainted, with empty speed and size text, at the first index that
     * holds the entity's game id. An empty list skips the loop and shows the empty-list error.
     */
    public void markInstalled(DownloadTask task) {
        if (items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                DownloadItem item = items.get(i);
                if (item.gameId.equals(task.getEntity().getGameID())) {
                    item.state = 5;
                    item.percent = 100;
                    int index = indexOfGameId(task.getDownloadEntity().getGameID());
                    View v = getItemView(index);
                    if (v == null || v.getTag() == null) {
                        continue;
                    }

                    if (adapter != null && v.getTag() instanceof DownloadListAdapter.ViewHolder) {
                        adapter.bindProgress((DownloadListAdapter.ViewHolder) v.getTag(), items.get(index),
                                item.state, item.percent, "", "");
                    }
                }
            }
        }
        if (items.size() > 0) {
            return;
        }
        showError("空空如也,快去安装游戏!");
    }

    public Aria.DownloadSchedulerListener schedulerListener = new DownloadListStateListener(DownloadListView.this);

    @Override
    public void onTaskFinished(String gameId) {
        // Paints the visible row as state 1 at 100 percent. The DownloadItem's own fields are left
        // unchanged.
        int gid = indexOfGameId(gameId);
        if (gid < 0) {
            return;
        }
        DownloadItem item = items.get(gid);
        int pos = gid - listView.getFirstVisiblePosition();
        if (pos < 0) {
            return;
        }
        View view = listView.getChildAt(pos);
        if (adapter != null && view != null) {
            adapter.bindRow(view, item, 1, 100);
        }
    }

    @Override
    public void onTaskProgress(String gameId, long progress) {
        int gid = indexOfGameId(gameId);
        if (gid < 0) {
            return;
        }
        DownloadItem item = items.get(gid);
        int pos = gid - listView.getFirstVisiblePosition();
        if (pos < 0) {
            return;
        }
        View view = listView.getChildAt(pos);
        if (adapter != null && view != null) {
            Bundle info = new Bundle();
            int percent = 0;
            // State and percent are read from the "state" and "percent" keys. A failed query
            // stores state -1 at 0 percent.
            if (DownloadManager2.queryDownloadState("", item.gameId, info)) {
                item.state = info.getInt("state");
                percent = info.getInt("percent");
            } else {
                item.state = -1;
            }
            item.percent = percent;
            adapter.bindRow(view, item, item.state, item.percent);
        }
    }

    public void updateTask(String gameId, DownloadTask task) {
        // refreshItem first applies GameDownloadManager's byte counts. The Aria task's values
        // below then overwrite state and percent for the visible row.
        refreshItem(gameId);
        int index = indexOfGameId(task.getDownloadEntity().getGameID());
        View v = getItemView(index);
        if (v == null || v.getTag() == null) {
            return;
        }
        DownloadItem item = items.get(index);
        int finalState = DownloadListView.mapState(task.getDownloadEntity().getState());

        item.state = finalState;
        item.percent = task.getPercent();
        String speedString = null;
        String sizeString = null;
        // Only state 2, mapped from 2, 10, 21 or 22, shows the task's speed. Other states show
        // getStateText's word.
        if (item.state == 2) {
            speedString = task.getConvertSpeed();
        } else {
            speedString = getStateText(item.state);
        }
        sizeString = task.getConvertCurrentProgress() + "/" + task.getConvertFileSize();

        if (adapter != null && v.getTag() instanceof DownloadListAdapter.ViewHolder) {
            adapter.bindProgress((DownloadListAdapter.ViewHolder) v.getTag(), items.get(index), item.state,
                    item.percent, speedString, sizeString);
        }
    }

    @Override
    public void refreshItem(String gameId) {
        int gid = indexOfGameId(gameId);
        if (gid < 0) {
            return;
        }
        DownloadItem item = items.get(gid);
        int pos = gid - listView.getFirstVisiblePosition();

        if (pos < 0) {
            return;
        }
        View view = listView.getChildAt(pos);
        if (adapter != null && view != null) {
            GPDownloadItemInput gpInput = GameDownloadManager.getInstance().getDownloadItem(
                    gameId);
            if (gpInput != null) {
                item.state = gpInput.getState();
                item.downloadedBytes = gpInput.getDownloadedBytes();
                // The percent is computed in long arithmetic before the int cast. For example, 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                item.percent = (int) ((item.downloadedBytes * 100) / gpInput.getTotalBytes());
                adapter.bindRow(view, item, item.state, item.percent);
            }

        }

    }

}

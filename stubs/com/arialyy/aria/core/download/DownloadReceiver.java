// Stand-in for the old Aria download library (com.arialyy.aria): the object Aria.download(Context)
// returns. It loads targets by URL, entity or package name, queries the store and adds listeners.
package com.arialyy.aria.core.download;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver {
    private final Context context;

    public DownloadReceiver(Context context) {
        this.context = context;
    }

    /** A target bound to the stored record with this URL, or to a new unsaved one. */
    public DownloadTarget load(String url) {
        DownloadEntity entity = DownloadStore.get(url);
        if (entity == null) {
            entity = new DownloadEntity();
            entity.setDownloadUrl(url);
        }
        return new DownloadTarget(entity);
    }

    public DownloadTarget load(DownloadEntity entity) {
        DownloadEntity stored = DownloadStore.get(entity.getDownloadUrl());
        return new DownloadTarget(stored != null ? stored : entity);
    }

    /** A target bound to the stored record of this package (an empty unsaved one when there is none). */
    public DownloadTarget loadPackageName(String packageName) {
        DownloadEntity entity = getEntity(packageName);
        return new DownloadTarget(entity != null ? entity : new DownloadEntity());
    }

    /** The stored record of this package, or null. */
    public DownloadEntity getEntity(String packageName) {
        for (DownloadEntity e : DownloadStore.all()) {
            if (packageName != null && packageName.equals(e.getPackageName())) {
                return e;
            }
        }
        return null;
    }

    public List<DownloadEntity> getTaskList() {
        return DownloadStore.all();
    }

    public List<DownloadEntity> getEntityByState(int state) {
        List<DownloadEntity> list = new ArrayList<DownloadEntity>();
        for (DownloadEntity e : DownloadStore.all()) {
            if (e.getState() == state) {
                list.add(e);
            }
        }
        return list;
    }

    /** Records not yet downloaded (state neither 3 nor 5). */
    public List<DownloadEntity> getEntityUncompleteAndInstalled() {
        List<DownloadEntity> list = new ArrayList<DownloadEntity>();
        for (DownloadEntity e : DownloadStore.all()) {
            if (!isComplete(e)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Records downloaded or installed (state 3 or 5). */
    public List<DownloadEntity> getCompleteAndInstalled() {
        List<DownloadEntity> list = new ArrayList<DownloadEntity>();
        for (DownloadEntity e : DownloadStore.all()) {
            if (isComplete(e)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Records not yet downloaded whose package is not installed. */
    public List<DownloadEntity> getEntityUncompleteAndUnInstalled() {
        List<DownloadEntity> list = new ArrayList<DownloadEntity>();
        for (DownloadEntity e : DownloadStore.all()) {
            if (!isComplete(e) && !e.isInstalled()) {
                list.add(e);
            }
        }
        return list;
    }

    /** Adds a listener, dropped when the Context passed to Aria.download is an Activity that is destroyed. */
    public void addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        AriaManager.getInstance(context).addListener(context, listener);
    }

    private static boolean isComplete(DownloadEntity e) {
        return e.getState() == 3 || e.getState() == 5;
    }
}

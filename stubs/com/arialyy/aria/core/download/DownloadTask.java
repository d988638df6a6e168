// Stand-in for the old Aria download library (com.arialyy.aria): one download. Its worker thread fetches
// the URL over HttpURLConnection into the entity's path, resuming with an HTTP Range from the partial file.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.queue.DownloadTaskQueue;
import com.arialyy.aria.util.CommonUtil;
import com.bridetra.sdk.download.utils.ServerAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    /** The AriaManager generation this task belongs to; a newer one ends its runs. */
    private final int generation = AriaManager.getGeneration();
    private DownloadEntity entity;
    private boolean fromZero;
    private int runId;
    private Thread worker;
    private HttpURLConnection connection;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    /** The stored record of this task's URL (the task's own one once that record is deleted). */
    public DownloadEntity getDownloadEntity() {
        DownloadEntity live = DownloadStore.get(entity.getDownloadUrl());
        if (live != null) {
            entity = live;
        }
        return entity;
    }

    public DownloadEntity getEntity() {
        return getDownloadEntity();
    }

    public String getDownloadPath() {
        return getDownloadEntity().getDownloadPath();
    }

    public int getPercent() {
        DownloadEntity e = getDownloadEntity();
        return e.getFileSize() > 0 ? (int) (e.getCurrentProgress() * 100 / e.getFileSize()) : 0;
    }

    public String getConvertSpeed() {
        return getDownloadEntity().getConvertSpeed();
    }

    public String getConvertCurrentProgress() {
        return CommonUtil.formatFileSize(getDownloadEntity().getCurrentProgress());
    }

    public String getConvertFileSize() {
        return CommonUtil.formatFileSize(getDownloadEntity().getFileSize());
    }

    /**
     * Calls the listeners again for the entity's current state: 10 (checked) becomes 3 with
     * onTaskComplete and broadcast event 6; 7 onTaskFail; 5 onTaskInstalled; 6 onTaskStop.
     */
    public void notifyDownloadStateChanged() {
        DownloadEntity e = getDownloadEntity();
        switch (e.getState()) {
            case 10:
                e.setState(3);
                e.update();
                dispatch(AriaManager.TASK_COMPLETE, 6);
                break;
            case 7:
                dispatch(AriaManager.TASK_FAIL, -1);
                break;
            case 5:
                dispatch(AriaManager.TASK_INSTALLED, -1);
                break;
            case 6:
                dispatch(AriaManager.TASK_STOP, -1);
                break;
            default:
                break;
        }
    }

    // ---- used by DownloadTaskQueue ----

    public void setFromZero(boolean fromZero) {
        this.fromZero = fromZero;
    }

    public synchronized boolean isCurrent(int run) {
        return run == runId && generation == AriaManager.getGeneration();
    }

    /** Starts a new run on a worker thread (after the previous run's thread has ended). */
    public synchronized void startWork() {
        final int run = ++runId;
        final boolean zero = fromZero;
        final Thread previous = worker;
        worker = new Thread("aria-download") {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                download(run, zero);
            }
        };
        worker.start();
    }

    /** Ends the current run; its thread stops at its next read. */
    public synchronized void stopWork() {
        runId++;
        if (connection != null) {
            final HttpURLConnection c = connection;
            connection = null;
            new Thread() {
                @Override
                public void run() {
                    c.disconnect();
                }
            }.start();
        }
    }

    private void download(int run, boolean zero) {
        DownloadEntity e = getDownloadEntity();
        HttpURLConnection c = null;
        int code = 0;
        try {
            if (e.getDownloadPath() == null) {
                throw new IOException("no download path");
            }
            File file = new File(e.getDownloadPath());
            long offset = !zero && e.getCurrentProgress() > 0 && file.isFile() ? file.length() : 0;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            c = (HttpURLConnection) new URL(ServerAddress.resolve(e.getDownloadUrl())).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (offset > 0) {
                c.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            synchronized (this) {
                if (!isCurrent(run)) {
                    return;
                }
                connection = c;
            }
            code = c.getResponseCode();
            if (code == 416 && offset > 0 && offset == e.getFileSize()) {
                done(run, e);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(run, e, code);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            long length = c.getContentLengthLong();
            e.setFileSize(length < 0 ? 0 : offset + length);
            e.setCurrentProgress(offset);
            if (!isCurrent(run)) {
                return;
            }
            dispatch(AriaManager.TASK_PRE, -1);
            if (offset > 0) {
                dispatch(AriaManager.TASK_RESUME, 8);
            } else {
                dispatch(AriaManager.TASK_START, 2);
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                long last = System.nanoTime();
                long lastBytes = offset;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!isCurrent(run)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    e.setCurrentProgress(e.getCurrentProgress() + n);
                    long now = System.nanoTime();
                    if (now - last >= 1000000000L) {
                        e.speed = (e.getCurrentProgress() - lastBytes) * 1000000000L / (now - last);
                        last = now;
                        lastBytes = e.getCurrentProgress();
                        synchronized (this) {
                            if (!isCurrent(run)) {
                                return;
                            }
                            e.update();
                        }
                        dispatch(AriaManager.TASK_RUNNING, -1);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (e.getFileSize() > 0 && e.getCurrentProgress() < e.getFileSize()) {
                throw new IOException("connection closed at " + e.getCurrentProgress() + "/" + e.getFileSize());
            }
            if (e.getFileSize() <= 0) {
                e.setFileSize(e.getCurrentProgress());
            }
            done(run, e);
        } catch (IOException ex) {
            fail(run, e, code);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** All bytes are here: state 10, onTaskChecking, broadcast event 12 (the receiver checks, then notifies). */
    private void done(int run, DownloadEntity e) {
        if (!DownloadTaskQueue.getInstance().finished(this, run)) {
            return;
        }
        e.speed = 0;
        e.setErrCode(0);
        e.setState(10);
        e.update();
        dispatch(AriaManager.TASK_CHECKING, 12);
    }

    private void fail(int run, DownloadEntity e, int code) {
        if (!DownloadTaskQueue.getInstance().finished(this, run)) {
            return;
        }
        e.speed = 0;
        e.setErrCode(code);
        e.setState(7);
        e.update();
        dispatch(AriaManager.TASK_FAIL, 4);
    }

    private void dispatch(int kind, int event) {
        if (generation != AriaManager.getGeneration()) {
            return;
        }
        AriaManager.getInstance(AriaManager.APP).dispatch(kind, this, event);
    }
}

/*
 * Runs one HTTP download on its own thread and reports through a main-thread Handler. start spawns
 * the worker, and pause and cancelDownload clear the worker field. The loop compares that field
 * with its own thread, so a stopped or replaced worker ends without reporting completion or
 * failure. States 1, 2, 3, 6, 7 and 8 go to the item, the bound listeners and the registry.
 * Progress is throttled to about every half second. The task removes itself from the shared map,
 * keyed by download URL, only if the map still holds this task.
 */
package com.bridetra.platform.single.gameplus.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.e.DownloadEventRegistry;
import com.bridetra.platform.single.gameplus.manager.GameDownloadManager;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.sdk.download.utils.ServerAddress;
import com.bridetra.sdk.download.utils.PackageUtil;
import com.bridetra.sdk.download.utils.ServerAddress;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * One download of the gameplus service: fetches the item's URL to its apk path on a worker thread,
 * resuming a partial file with a Range request, and reports progress and state to its listeners on
 * the main thread and to DownloadEventRegistry (the H5 page, the my-games list). When done it leaves
 * the service's task map; an auto-install item then installs.
 */
public class GPDownloadTask {
	private static final Logger logger = Logger.getLogger("GPDownloadTask");
	/**
	 * The service's map of running tasks, keyed by download URL; this class touches it only from
	 * posts to the main thread.
	 */
	private final TreeMap<String, GPDownloadTask> tasks;
	private final GPDownloadItemInput item;
	private final Context context;
	/**
	 * Guarded by this task's monitor. Delivery loops iterate a copy from snapshot, so a listener
	 * added during delivery does not disturb the loop.
	 */
	private final List<AidlListener> listeners = new ArrayList<AidlListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile so the worker sees a pause or cancel from another thread at its next read. null
	 * means no transfer is running.
	 */
	private volatile Thread worker;

	public GPDownloadTask(TreeMap<String, GPDownloadTask> tasks, GPDownloadItemInput item, Context appCtx) {
		this.tasks = tasks;
		this.item = item;
		this.context = appCtx;
		// Registers the item with GameDownloadManager by game id, so a later task for the same
		// game replaces the earlier entry.
		GameDownloadManager.getInstance().putDownloadItem(item);
	}

	public synchronized boolean addListener(AidlListener listener) {
		// null and already-present listeners are refused; contains compares listeners with equals.
		if (listener == null || listeners.contains(listener)) {
			return false;
		}
		return listeners.add(listener);
	}

	public synchronized void clearListeners() {
		listeners.clear();
	}

	public boolean isAutoInstall() {
		return item.isAutoInstall();
	}

	public synchronized void start() {
		// A second start while a worker runs is ignored. After a pause or a failure the field is
		// null again, so start resumes from the partial file.
		if (worker != null) {
			return;
		}
		// Waiting (1) is reported before the thread exists.
		report(1);
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				download(Thread.currentThread());
			}
		}, "GPDownloadTask");
		worker.start();
	}

	/** Stops the transfer; the partial file stays for a later resume. */
	public void pause(AidlListener listener) {
		// Paused (6) is reported only when a transfer was actually running.
		if (stop()) {
			report(6);
		}
	}

	/** Stops the transfer and leaves the service's queue. */
	public void cancelDownload() {
		// Cancelled (8) is reported even when no worker was running, and the task leaves the map
		// either way.
		stop();
		report(8);
		leaveQueue();
	}

	private synchronized boolean stop() {
		// Clearing the field is the stop signal the worker checks. The return value tells whether
		// a transfer was running.
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		return t != null;
	}

	private void download(Thread self) {
		File file = new File(item.getApkPath());
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// An existing file's length is the resume offset. For example, 3000 saved bytes
			// produce a request for bytes=3000-.
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(ServerAddress.resolve(item.getDownloadUrl())).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 416 with a partial file means the requested range starts at or past the end, so
			// the existing bytes are treated as the complete download.
			if (code == 416 && done > 0) {
				finish(done);
				return;
			}
			if (code != 200 && code != 206) {
				throw new java.io.IOException("HTTP " + code);
			}
			// A 200 means the server ignored the Range header and is sending the whole file, so
			// writing restarts at offset 0.
			if (code == 200) {
				done = 0;
			}
			// A 206's content length covers only the rest. For example, 3000 saved plus 7000 sent
			// gives a total of 10000.
			long total = done + conn.getContentLength();
			item.setTotalBytes(total);
			report(2);
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			InputStream in = conn.getInputStream();
			try {
				// setLength cuts any bytes beyond the offset, so a restart after a 200 does not
				// keep the old file's tail.
				out.setLength(done);
				out.seek(done);
				byte[] buf = new byte[16 * 1024];
				long last = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					// Checked for every chunk. After a pause, a cancel or a newer start, the field
					// no longer holds this thread, so the worker returns without finishing.
					if (worker != self) {
						return;
					}
					out.write(buf, 0, n);
					done += n;
					item.setDownloadedBytes(done);
					// Progress is posted at most about every 500 ms. last starts at 0, so the
					// first chunk reports at once.
					if (System.currentTimeMillis() - last > 500) {
						last = System.currentTimeMillis();
						progress(done, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A stop that arrives after the last chunk was read still prevents completion.
			if (worker == self) {
				finish(done);
			}
		} catch (Exception e) {
			logger.info("download failed: " + item.getGameName() + " " + e);
			// A stopped worker's failure is only logged. A live worker clears the field, so start
			// can retry, and reports failed (7).
			if (worker == self) {
				worker = null;
				report(7);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(long done) {
		// Completion clears the worker, sets both counts to the final size and posts 100 percent
		// before state 3.
		worker = null;
		item.setDownloadedBytes(done);
		item.setTotalBytes(done);
		progress(done, done);
		report(3);
		leaveQueue();
		if (item.isAutoInstall()) {
			// The install is posted to the main thread, after the removal from the map has been
			// posted.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					PackageUtil.installApk(context, item.getApkPath());
				}
			});
		}
	}

	private void leaveQueue() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Removes the entry only if the URL still maps to this task, so a newer task for
				// the same URL stays.
				if (tasks.get(item.getDownloadUrl()) == GPDownloadTask.this) {
					tasks.remove(item.getDownloadUrl());
				}
			}
		});
	}

	private void progress(final long done, final long total) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Percent uses integer division. For example, 2500 of 10000 gives 25, and a total
				// of 0 gives 0.
				DownloadEventRegistry.getInstance().onDownloadProgress(item.getGameId(), total > 0 ? done * 100 / total : 0);
				for (AidlListener l : snapshot()) {
					// A failing listener is logged and skipped, so the others still hear; it is
					// not removed.
					try {
						l.getListener().onProgress(item.getGameId(), done, total);
					} catch (Exception e) {
						logger.info("listener gone: " + l.getName());
					}
				}
			}
		});
	}

	private void report(final int state) {
		// The state is stored at once on the calling thread, while delivery is posted to the main
		// thread.
		item.setState(state);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The registry hears 3 as complete and every code from 6 up (paused, failed,
				// cancelled) as a pause; 1 and 2 reach only the listeners.
				if (state == 3) {
					DownloadEventRegistry.getInstance().onDownloadComplete(item.getGameId());
				} else if (state >= 6) {
					DownloadEventRegistry.getInstance().onDownloadPause(item.getGameId());
				}
				for (AidlListener l : snapshot()) {
					try {
						l.getListener().onStateChanged(item.getGameId(), state);
					} catch (Exception e) {
						logger.info("listener gone: " + l.getName());
					}
				}
			}
		});
	}

	private synchronized List<AidlListener> snapshot() {
		// The copy is taken under the lock, so delivery iterates without holding it.
		return new ArrayList<AidlListener>(listeners);
	}
}

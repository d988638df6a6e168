/*
 * Lazily created singleton that is itself a DownloadEventListener. The download side calls its
 * onDownload methods, and it re-delivers each event on the main thread to every registered
 * listener. Then, when active and a WebView is set, it sends the event to the page as JSON. Its
 * overrides replace the interface forwarding, so it never calls its own old-name methods.
 * Listeners live in a copy-on-write list, so registering or unregistering during delivery does not
 * disturb the loop in progress.
 */
package com.bridetra.platform.single.e;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hub for game download events by game id, the twin of e.DownloadManager2's fan-out for the
 * gameplus downloads. The download side reports each event to the registry as a
 * DownloadEventListener; the registry hands it on, on the main thread, to every registered
 * listener and, while active, to the page in the registered WebView (the same JSON and page
 * function as DownloadManager2: [{"gameid","state","progress"}], state 1 finished, 2 downloading,
 * 4 paused).
 */
public class DownloadEventRegistry implements DownloadEventListener {

    private static DownloadEventRegistry instance;

    private final List<DownloadEventListener> listeners =
            new CopyOnWriteArrayList<DownloadEventListener>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebView webView;

    /**
     * Starts false, so the page gets nothing until setActive(true).
     */
    private boolean active;

    private DownloadEventRegistry() {
    }

    public static synchronized DownloadEventRegistry getInstance() {
        if (instance == null) {
            instance = new DownloadEventRegistry();
        }
        return instance;
    }

    /**
     * Adding a listener twice keeps one entry.
     */
    public void register(DownloadEventListener listener) {
        // Null and the registry itself are refused; registering itself would make each delivery
        // call itself again without end.
        if (listener != null && listener != this && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DownloadEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The page that gets the events; null clears it.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Gates only the page; listeners get every event.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onDownloadComplete(final String gameId) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DownloadEventListener listener : listeners) {
                    listener.onDownloadComplete(gameId);
                }
                // Listeners hear first, then the page; finished is sent as state 1 with progress
                // 1.0.
                sendToPage(gameId, 1, 100);
            }
        });
    }

    @Override
    public void onDownloadProgress(final String gameId, final long percent) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DownloadEventListener listener : listeners) {
                    listener.onDownloadProgress(gameId, percent);
                }
                // State 2 carries the current percent.
                sendToPage(gameId, 2, percent);
            }
        });
    }

    @Override
    public void onDownloadPause(final String gameId) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DownloadEventListener listener : listeners) {
                    listener.onDownloadPause(gameId);
                }
                // -1 leaves progress out of the page's JSON for a pause.
                sendToPage(gameId, 4, -1);
            }
        });
    }

    private void dispatch(Runnable event) {
        // Already on the main thread, the event runs at once, keeping its order relative to the
        // caller's code; otherwise it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mainHandler.post(event);
        }
    }

    /**
     * A negative percent leaves the progress out. The progress is sent as a fraction, as
     * DownloadManager2 does: 45 becomes 0.45.
     */
    private void sendToPage(String gameId, int state, long percent) {
        // Needs both the active flag and a page; listeners have already been told by this point.
        if (!active || webView == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("gameid", gameId);
            json.put("state", state);
            if (percent >= 0) {
                // 100f makes this a float division; integer division would turn 45 into 0.
                json.put("progress", percent / 100f);
            }
            array.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Called with run() directly, so the task executes on this thread, which is the main
        // thread here; the array always holds one object.
        new JsCallbackTask(null, webView, array.toString()).run();
    }

}

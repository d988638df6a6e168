/*
 * Defines the lifecycle and display calls a tabbed download page must answer. Store is a
 * process-wide LruCache keyed by page title that hands page objects from startDownloadManager to
 * the activity, which receives only the titles.
 */
package com.bridetra.sdk.download.ui;

import android.app.Activity;
import android.support.v4.util.LruCache;
import android.view.View;

public interface IPageView {

    void onCreate(Activity initActivity);

    void onResume();

    void onNotify();

    void onPause();

    void onDestroy();

    View getMainView();
    
    String getPageTitle();

    boolean shouldShowHint();

    class Store {

        private static Store dataCache = new Store();

        private final LruCache<String, IPageView> mViews;

        private Store() {
            // Store does not override sizeOf, so each entry counts as 1 and the limit is an entry
            // count. For example, a 256 MB heap gives 262144 / 8 = 32768 pages.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            mViews = new LruCache<>(maxMemory / 8);
        }

        public static void addView(String name, IPageView view) {
            dataCache.mViews.put(name, view);
        }


        public static IPageView getView(String name) {
            return dataCache.mViews.get(name);
        }


        public static void removeView(String name) {
            dataCache.mViews.remove(name);
        }

        public static void clean() {
            dataCache.mViews.evictAll();
        }
    }

}

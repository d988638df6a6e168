/*
 * Configures the image library's global ImageLoader the first time getInstance is called, then
 * hands that same loader to every caller. The constructor builds default display options and a
 * global configuration and passes them to init. That configuration keeps decoded images at up to
 * 480x800, holds up to 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) in an LRU memory cache, and loads
 * on 3 threads in FIFO order at one below normal thread priority. Images are fetched through
 * ServerAddress.ImageDownloader.
 */
package com.bridetra.platform.single.util;

import android.graphics.Bitmap;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.sdk.download.utils.ServerAddress;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Lazily created singleton that sets up the shared ImageLoader once. It caches to disk under
 * "bridetra/single/cache" in the app's own cache directory.
 */
public class ImageLoaderManager {
    private ImageLoader imageLoader = null;
    private static ImageLoaderManager instance = null;

    private ImageLoaderManager() {
        imageLoader = ImageLoader.getInstance();


        // UnlimitedDiskCache never evicts by size, so this directory grows until it is cleared.
        File cacheDir = StorageUtils.getOwnCacheDirectory(AppContextHolder.getInstance().getContext(), "bridetra/single/cache");

        // By default, display calls wait 1000 ms before loading, skip the memory cache and store
        // to disk. They decode to RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

// Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContextHolder.getInstance().getContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new ServerAddress.ImageDownloader(AppContextHolder.getInstance().getContext()))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // init runs only when the library handed back a loader; otherwise imageLoader stays null
        // and getImageLoader returns null.
        if (null != imageLoader)
            // Initialize ImageLoader with configuration.
            imageLoader.init(config);
    }

    /**
     * Synchronized, so two threads making the first call together cannot each build a manager and
     * run init twice.
     */
    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * Returns the loader set up in the constructor, or null if the constructor got none.
     */
    public ImageLoader getImageLoader() {
        if (null != imageLoader)
            return imageLoader;
        else
            return null;
    }

    /**
     * Empties only the in-memory cache and leaves the disk cache directory alone. Any exception is
     * swallowed, so the caller gets no sign that clearing failed.
     */
    public void clearMemoryCache() {
        if (null != imageLoader) {
            try {
                imageLoader.clearMemoryCache();
            } catch (Exception e) {

            }
        }
    }
}

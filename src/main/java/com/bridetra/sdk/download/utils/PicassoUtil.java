/*
 * Runs Universal Image Loader as a single process-wide image service. The first getInstance call
 * builds the loader configuration and passes it to the shared ImageLoader: three worker threads at
 * one below normal priority, a FIFO task queue, a 2 MB LRU memory cache, and an unlimited disk
 * cache in the app's own cache directory. show loads a URL into an ImageView. It puts the bitmap
 * in on success and a drawable looked up by name on failure. clearImgMemory empties only the
 * memory cache.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bridetra.platform.single.util.ResourceHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class PicassoUtil {

    /**
     * Created once by getInstance. The Context passed on later calls is ignored.
     */
    private static PicassoUtil instance;
    private ImageLoader imageLoader;
    private Context mContext;

    /**
     * Synchronized so that two threads calling at the same moment cannot both construct the object
     * and initialise the shared loader twice.
     */
    public static synchronized PicassoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PicassoUtil(context);
        }
        return instance;
    }

    private PicassoUtil(Context context) {

        imageLoader = ImageLoader.getInstance();
        // Cached image files go into a "bridetra/cache" directory that StorageUtils resolves for this
        // context.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "bridetra/cache");

        // Each display waits 1000 ms before it starts loading and is cached on disk but not in
        // memory. RGB_565 uses 2 bytes per pixel, so a 300×300 image takes 180,000 bytes instead
        // of 360,000 with ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The memory cache limit is 2 × 1024 × 1024 = 2,097,152 bytes. Downloads go through
        // ServerAddress.ImageDownloader, and the decoder runs with logging off.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).discCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new ServerAddress.ImageDownloader(context)).imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options)
        .build();

        if (null != imageLoader) {
            imageLoader.init(config);
        }
    }

    /**
     * Goes through getInstance(mContext) rather than this object, so the loader used is the shared
     * one whatever instance show is called on.
     */
    public void show(final Context mContext, String downloadIconUrl, final ImageView mIcon) {
        PicassoUtil.getInstance(mContext).getImageLoader().displayImage(downloadIconUrl, mIcon,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    // Casts the view to ImageView and shows the fallback drawable named
                    // dk_download_nothing_icon, which ResourceHelper resolves at run time.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        ((ImageView) view).setImageResource(ResourceHelper.getDrawableId(mContext,
                                "dk_download_nothing_icon"));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        ((ImageView) view).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * Returns null only if ImageLoader.getInstance gave null in the constructor.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        }
        return null;
    }

    /**
     * Any exception thrown while clearing is swallowed, so callers never see a failure here.
     */
    public void clearImgMemory() {
        if (imageLoader != null) {
            try {
                imageLoader.clearMemoryCache();
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Pop-up dialog that pages through up to five game images in a ViewPager with dot indicators and
 * scrolls by itself every three seconds. The constructor trims the list and calls setupBanner,
 * which builds content only if the "isView" preference is unset. setupContent wires the layout,
 * dots, image views, adapter and page listener, and loads the images. If ExitGameDialog.hasExited
 * is false, it also shows the dialog, sets the preference and the ExitGameDialog statics, and
 * starts the scheduler; closeBanner clears those marks. currentPage is shared: the scheduler
 * thread advances it, the page listener sets it, and BannerScrollHandler applies it.
 */
package com.bridetra.platform.single.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridetra.platform.single.adapter.DKInsertBannerViewPagerAdapter;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class InsertBannerDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ImageView closeButton;
    private SharedPreferences prefs;
    private boolean isViewShown;
    private List<GameInfo> items;
    private View bannerView;
    private List<ImageView> imageViews;
    private List<View> dotViews;
    ViewPager viewPager;
    /**
     * Index of the page to show; written by AutoScrollTask on the scheduler thread and by the page
     * listener, and read by BannerScrollHandler.
     */
    int currentPage = 0;
    private boolean isCompact;
    /**
     * Created only when the dialog is actually shown, so it can be null; closeBanner checks for
     * that.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * dialog.
     */
    private Handler scrollHandler = new BannerScrollHandler(this);
    private SafeImageView firstImage;
    private SafeImageView secondImage;
    private SafeImageView thirdImage;
    private SafeImageView fourthImage;
    private SafeImageView fifthImage;
    private Bitmap backgroundBitmap;

    /**
     * Catches any exception thrown while drawing and prints a message instead of letting it escape
     * onDraw.
     */
    class SafeImageView extends ImageView {
        public SafeImageView(Context context) {
            super(context);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
            }
        }
    }
    /**
     * to show image in the image loader
     * @param url
     * @param iv
     */
    private void displayBanner(String url,ImageView iv){
        if(NetworkChecker.isNetworkAvailable()){
            ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
            if(imageLoader !=null){
                imageLoader.displayImage(url, iv);
            }
        }
    }

    public InsertBannerDialog(Context context,List<GameInfo> items,boolean isCompact) {
        super(context);
        this.context = context;
        this.isCompact  = isCompact;
        this.items = items;
        // With no items, no content is built and this class never shows the dialog.
        if (this.items == null||this.items.size()==0) {
            return;
        }
        // Later code handles at most five items (five dots, five image fields). subList returns a
        // view of the caller's list, not a copy.
        if (this.items.size()>=5) {
            this.items = this.items.subList(0, 5);
        }
        setupBanner();
    }

    /**
     * create dialog with banner layout
     */
    private void setupBanner() {
        bannerView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "dk_banner_insert_view"), null);
        // The "isView" flag persists across launches. When it is already true, nothing below is
        // built and the dialog stays empty.
        prefs = context.getSharedPreferences("isShow", Context.MODE_PRIVATE);
        isViewShown = prefs.getBoolean("isView", false);

        // Must come before setContentView in setupContent, because Android rejects window feature
        // requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!isViewShown) {
            setupContent(items);
        }
    }

    private void setupContent(final List<GameInfo> items) {
        //set the content view
        setContentView(bannerView);
        updateWindowLayout();
        //get the close button and set its onClickListener
        setupDots(items);
        //create the imageViews
        createImageViews(items);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key does not cancel the dialog; the close button's closeBanner dismisses it.
        setCancelable(false);
        viewPager = (ViewPager) bannerView.findViewById(ResourceHelper.getViewId(context, "vp_banner_insert_icon"));
        DKInsertBannerViewPagerAdapter adapter = new DKInsertBannerViewPagerAdapter(context, imageViews, items,this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new BannerPageChangeListener());
        // The impression event is recorded even when the show step below is skipped.
        StatisticsManager.getInstance().onEvent("inads_show", "", "", 1);
        loadImages(items);
        
        // hasExited acts as a guard: it is set here and cleared in closeBanner, so another
        // instance that reaches this point while this one is open is not shown.
        if ((Activity)context!=null&&!ExitGameDialog.hasExited) {
        		show();
            //mark the banner as shown until it is closed
            prefs.edit().putBoolean("isView", true).commit();
            ExitGameDialog.hasExited = true;
            ExitGameDialog.floatingView = this;
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first scroll comes 3 s after showing, then one every 3 s, on the scheduler's own
            // thread.
            scheduler.scheduleAtFixedRate(new AutoScrollTask(), 3, 3, TimeUnit.SECONDS);
		  	}

    }

    /**
     * update the window layout, the window type and size
     *
     */
@SuppressWarnings("deprecation")
    private void updateWindowLayout() {

        Window window = InsertBannerDialog.this.getWindow();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        // Compact width is 45% of the display width, except for three widths with fixed values:
        // 800 gives 400, 480 gives 270 and 1196 gives 570, instead of 360, 216 and 538. A width of
        // 1080 gives 486.
        if(isCompact){
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.45);
            if(display.getWidth()==800) {
                lp.width = 400;
            }else if(display.getWidth()==480){
                lp.width = 270;
            }else if(display.getWidth()==1196){

                lp.width = 570;
            }


        }else{
            // Full size uses 30% of the height and 75% of the width; a 1920x1080 portrait screen
            // gives 576 by 810.
            lp.height = (int) (display.getHeight() * 0.3);
            lp.width = (int) (display.getWidth() * 0.75);

        }
        window.setAttributes(lp);


    }


    /**
     * create the dots to control the images scrolled
     * @param items
     */
    private void setupDots(List<GameInfo> items) {
        // The close button is wired here too, with this dialog as its listener.
        closeButton = (ImageView) bannerView.findViewById(ResourceHelper.getViewId(context, "iv_banner_insert_close"));
        closeButton.setOnClickListener(this);

        dotViews = new ArrayList<View>();
        int size = items.size();
        View dot0 = bannerView.findViewById(ResourceHelper.getViewId(context, "v_dot0"));
        View dot1 = bannerView.findViewById(ResourceHelper.getViewId(context, "v_dot1"));
        View dot2 = bannerView.findViewById(ResourceHelper.getViewId(context, "v_dot2"));
        View dot3 = bannerView.findViewById(ResourceHelper.getViewId(context, "v_dot3"));
        View dot4 = bannerView.findViewById(ResourceHelper.getViewId(context, "v_dot4"));

        // Dots 0 to size-1 are shown and kept in dotViews in order, and the rest are hidden. With
        // one item all dots are hidden, but dot0 is still kept so the page listener can index it.
        // A size outside 1 to 5 leaves dotViews empty.
        if (size ==1) {
            dot0.setVisibility(View.GONE);
            dot1.setVisibility(View.GONE);
            dot2.setVisibility(View.GONE);
            dot3.setVisibility(View.GONE);
            dot4.setVisibility(View.GONE);
            dotViews.add(dot0);
        }else if (size == 2) {
            dot0.setVisibility(View.VISIBLE);
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.GONE);
            dot3.setVisibility(View.GONE);
            dot4.setVisibility(View.GONE);
            dotViews.add(dot0);
            dotViews.add(dot1);
        } else if (size == 3) {
            dot0.setVisibility(View.VISIBLE);
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.GONE);
            dot4.setVisibility(View.GONE);
            dotViews.add(dot0);
            dotViews.add(dot1);
            dotViews.add(dot2);
        } else if (size == 4) {
            dot0.setVisibility(View.VISIBLE);
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            dot4.setVisibility(View.GONE);
            dotViews.add(dot0);
            dotViews.add(dot1);
            dotViews.add(dot2);
            dotViews.add(dot3);
        } else if (size == 5) {
            dot0.setVisibility(View.VISIBLE);
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            dot4.setVisibility(View.VISIBLE);
            dotViews.add(dot0);
            dotViews.add(dot1);
            dotViews.add(dot2);
            dotViews.add(dot3);
            dotViews.add(dot4);
        }

    }

    /**
     * to load the items' images from server or the drawable folder
     * @param items
     */
    private void loadImages(List<GameInfo> items) {
        for (int i = 0; i < items.size(); i++) {

            // imageViews holds one view per item, so index i matches.
            ImageView imageView = imageViews.get(i);
            if(imageView!=null){
                // The placeholder stays when there is no network, no loader or no URI; otherwise
                // the loader replaces it when it delivers the image.
                imageView.setImageResource(ResourceHelper.getDrawableId(context, "insert_normal"));

                if (NetworkChecker.isNetworkAvailable()) {
                    // The value of getGameName is what the loader receives as the image URI.
                    String pic_uri = items.get(i).getGameName();
                    ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
                    if(pic_uri!=null&&imageLoader!=null){
                        imageLoader.displayImage(pic_uri, imageView);
                    }
                }
            }
        }
    }

    /**
     * when the user click the close buttons, this dialog will be dismissed
     */
    public void closeBanner() {
        // Clearing "isView" lets the next banner build its content, and resetting the
        // ExitGameDialog statics lets it be shown.
        prefs.edit().putBoolean("isView", false).commit();
        dismiss();
        ExitGameDialog.hasExited = false;
        ExitGameDialog.floatingView = null;
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
        }
    }


    /**
     * create the image views.
     * @param items
     */
    public void createImageViews(List<GameInfo> items) {
        // One SafeImageView per item, each also kept in the matching numbered field. Indices past
        // 4 are skipped, which the constructor's trim makes unreachable.
        imageViews = new ArrayList<ImageView>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SafeImageView imageView = null;
            if (i == 0) {
                imageView = new SafeImageView(context);
                firstImage = imageView;
            } else if (i == 1) {
                imageView = new SafeImageView(context);
                secondImage = imageView;
            } else if (i == 2) {
                imageView = new SafeImageView(context);
                thirdImage = imageView;
            } else if (i == 3) {
                imageView = new SafeImageView(context);
                fourthImage = imageView;
            } else if (i == 4) {
                imageView = new SafeImageView(context);
                fifthImage = imageView;
            }  else {
                continue;
            }
            imageViews.add(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button reacts; its id is resolved by name on each click.
        if (v.getId() == ResourceHelper.getViewId(context, "iv_banner_insert_close")) {
            closeBanner();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * listen to the page change of the view pager, to scroll and change the dots focus status
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

            // Writing currentPage makes auto-scroll continue from the page the user swiped to.
            currentPage = position;
            if (dotViews != null || !dotViews.isEmpty()) {
                // Restores the previous dot and highlights the new one. Both positions index
                // dotViews, whose size equals the page count.
                dotViews.get(lastPage).setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_suspension_item_circle_normal"));
                dotViews.get(position).setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_suspension_item_circle_select"));
            }
            lastPage = position;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Recomputed on every focus change so the window size follows the current display size.
        updateWindowLayout();
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * when the time of scroll the page ,this class will send message to the handler.
     * then this handler will set the current page of the viewPager
     *
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps to the first page: with three images, page 2 becomes (2+1)%3 = 0.
                currentPage = (currentPage + 1) % imageViews.size();
                // The pager may only be touched on its own UI thread, so the new index is handed
                // to scrollHandler instead of being set here.
                scrollHandler.obtainMessage().sendToTarget();
            }
        }
    }

}

/*
 * Sets up a screen whose content is a stack of views run by a ViewController inside one container
 * layout. onCreate picks the first view from the "download_manager" intent extra. Views reach back
 * into the activity through the public methods: they show or dismiss the shared loading dialog,
 * read the controller, and hand over a WebView so the back key can step through its history. On
 * destroy the dialog is dismissed, and the current view gets its data cleared if it is a
 * RecommendMainView.
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.view.SubtleLoadingDialog;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewController;
import com.bridetra.platform.single.viewtype.ViewType;

public class DKRecommendActivity extends DKBaseActivity {

    /**
     * Created once in onCreate. showDialog and dismissDialog check both null and isShowing, so
     * repeated calls do nothing and calls made before onCreate are ignored.
     */
    private SubtleLoadingDialog dialog;

    private RelativeLayout containerLayout;

    private ViewController controller;

    /**
     * Stays null until a view calls setWebView. While it is null, the last back branch always
     * finishes the activity.
     */
    private WebView webView;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public ViewController getController() {
        return controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, because the window throws once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(this, "dk_recommend_container"));
        containerLayout = (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "viewcontainer"));
        controller = new ViewController();
        dialog = new SubtleLoadingDialog(this);
        // init binds the controller to this activity and the container, so it has to run before
        // any showView call below.
        controller.init(this, containerLayout);
        Intent intent = getIntent();
        String entryPos  = intent.getStringExtra("download_manager");
        // Examples: "DownloadManagement" and "InstalledUpgrade" open the upgrade manager with that
        // same string. A missing extra, or any other value such as "Other", opens the main view
        // with the whole intent.
        if(entryPos != null && entryPos.equals("DownloadManagement") ){
            controller.showView(ViewType.VT_ApkUpgradeManagerView, "DownloadManagement");
        }else if(entryPos == null){
            controller.showView(ViewType.VT_RecommendMainView, intent);
        }else if(entryPos.equals("InstalledUpgrade")){
            controller.showView(ViewType.VT_ApkUpgradeManagerView, "InstalledUpgrade");
        }else {
            controller.showView(ViewType.VT_RecommendMainView, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Only a RecommendMainView is cleaned up. Other view types get no extra teardown here.
        BaseView currentView = controller.getCurrentView();
        if ((currentView instanceof RecommendMainView))
            ((RecommendMainView)currentView).cleanViewData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is tried in this order: pop the view stack, let the main view handle it, step back
        // in web history, and only then finish. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controller.getViewStack().size() > 1) {
                controller.postEvent(ErrorInfo.ET_BackToLastView, null);
            }else if (controller.currentView instanceof RecommendMainView){
                controller.currentView.onBackwards();
            } else {
                if(webView!=null&&webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

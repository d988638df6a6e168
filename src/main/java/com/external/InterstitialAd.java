/*
 * Drives interstitial express ads through the ad SDK. init creates a TTAdNative for the Activity.
 * showAd requests a 300×450 dp slot. The load callback keeps the first ad in mTTAd, binds the
 * interaction, dislike and, for download-type ads, download listeners, then renders it. The
 * render-success callback shows the ad on the stored Activity. mTTAd is the only shared state and
 * refers to the newest request's ad.
 */
package com.external;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Each showAd requests a fresh interstitial and shows it once rendering succeeds. loadAd does
 * nothing; destroy releases the latest ad.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private TTAdNative mTTAdNative;
    /**
     * Set to null when each request starts and filled in by the load callback. It is the only ad
     * destroy releases.
     */
    private TTNativeExpressAd mTTAd;

    private Activity activity = null;

    /**
     * Must run before showAd, otherwise mTTAdNative is null when loadExpressAd uses it.
     */
    public void init(Activity activity){

        this.activity = activity;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);

    }

    public void showAd(){
        loadExpressAd(Constants.INTERSTITIAL_AD_ID, 300, 450);
    }

    /**
     * Has no work, since every request starts in showAd.
     */
    public void loadAd(){
    }

    /**
     * Does nothing while mTTAd is null, that is before any ad has loaded or while a request is
     * still pending.
     */
    public void destroy(){
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void loadExpressAd(String codeId, int expressViewWidth,int expressViewHeight) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                .build();
        // Cleared before the request, so until the callback fires destroy has nothing to release.
        mTTAd = null;
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onAdFailed:" + code);
                Log.d(TAG, "onAdFailed:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is only logged, and nothing is shown.
                if (ads == null || ads.size() == 0){
                    Log.d(TAG, "onNativeExpressAdLoad");
                    return;
                }
                // Only the first ad is used, matching the slot's ad count of 1.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Rendering is asynchronous. The ad appears only in onRenderSuccess, and a render
                // failure is just logged.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "onRenderFail");
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.d(TAG, "onRenderSuccess");
                // Shows the ad on the Activity passed to init.
                ad.showInteractionExpressAd(InterstitialAd.this.activity);
            }
            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");
            }
        });
        //dislike设置
        bindDislike(ad);
        // Non-download ads stop here with only the interaction and dislike callbacks bound.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        // 下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

        });

    }

    /**
     * Binds the SDK's default dislike popup to the Activity. The chosen option, cancel and refuse
     * are all ignored.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

}

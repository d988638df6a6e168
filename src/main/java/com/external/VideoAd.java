/*
 * Manages one rewarded video from the ad SDK and reports its life cycle to Unity through
 * ExUtils.sendUnityEvent. loadAd starts a request. Its callbacks store the ad object and then set
 * mIsLoaded once the video is cached, and isLoaded needs both. showAd plays a ready ad once and
 * clears it, or starts a new request if none is ready. Closing a shown ad calls loadAd again, so
 * the next ad is fetched without the caller asking.
 */
package com.external;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bridetra.recode.ExUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd {

    private final static String TAG = "VideoAd";

    /**
     * Set true when the video is cached and false when a new ad object arrives. It is not reset
     * after a show, which is why showAd clears mttRewardVideoAd instead.
     */
    private boolean mIsLoaded = false;

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    private Activity activity = null;

    /**
     * The TTAdNative is built from the application context, while InterstitialAd builds its own
     * from the Activity.
     */
    public void init(Activity activity)
    {
        this.activity = activity;

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //申请部分权限
        ttAdManager.requestPermissionIfNecessary(this.activity);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(this.activity.getApplicationContext());
    }

    public void loadAd()
    {
        // Every call builds the same slot. If a second request overlaps a pending one, whichever
        // callback arrives last decides mttRewardVideoAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.VIDEO_AD_ID) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(500,500) //期望模板广告view的size,单位dp
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(2) //期望视频播放的方向
                .setMediaExtra("media_extra")
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // Errors are only logged. Unity gets no event and mIsLoaded keeps its value.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onAdFailed:" + code);
                Log.d(TAG, "onAdFailed:" + message);
            }

            @Override
            public void onRewardVideoCached() {
                // Together with the ad stored in onRewardVideoAdLoad, this makes isLoaded true.
                mIsLoaded = true;

                Log.d(TAG, "onAdLoad");

                // 视频缓存成功，代表可以调用showRewardVideoAd展示
                ExUtils.sendUnityEvent("onRewardedVideoAvailabilityChanged", "true");
            }

            //视频广告素材加载到，视频可能还没有下载完成
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad object can arrive before its video is downloaded, so it is marked not
                // ready until onRewardVideoCached.
                mIsLoaded = false;

                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onVideoStart");

                        // Unity receives two events on each show, opened and then started.
                        ExUtils.sendUnityEvent("onRewardedVideoAdOpened", "");
                        ExUtils.sendUnityEvent("onRewardedVideoAdStarted", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onAdClose");

                        ExUtils.sendUnityEvent("onRewardedVideoAdClosed", "");

                        loadAd();//广告关闭后，预加载下一个广告
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete");

                        //视频播放完毕
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "onVideoError");

                        // Reports the failure to Unity without requesting a new ad.
                        ExUtils.sendUnityEvent("onRewardedVideoAdShowFailed", "");

                        //视频播放失败
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName){
                        Log.d(TAG, "onRewardVerify");
                        // An unverified reward sends nothing to Unity.
                        if (!rewardVerify) {
                            return;
                        }

                        //视频播放完毕，发放奖励
                        JSONObject obj = new JSONObject();

                        try {
                            // The reward is the one the SDK verified; the placement name stays fixed.
                            obj.put("placement_reward_amount", rewardAmount);
                            obj.put("placement_reward_name", rewardName);
                            obj.put("placement_name", "test");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On success the JSON carries three keys, for example reward amount 3, the
                        // verified reward name and placement_name test. If a put fails, the fields
                        // added so far are still sent.
                        String jsonStr = obj.toString();

                        Log.d(TAG, "jsonStr:" + jsonStr);

                        ExUtils.sendUnityEvent("onRewardedVideoAdRewarded", jsonStr);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo");

                        //接入方跳过视频的回调
                    }
                });
                // Download progress for download-type ads is not tracked, since every callback is
                // empty.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
        });

    }

    /**
     * True only when an ad object is held and its video has been cached.
     */
    public boolean isLoaded()
    {
        return null != mttRewardVideoAd && mIsLoaded;
    }

    public void showAd()
    {
        if (this.isLoaded()) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Cleared so the same ad cannot be shown twice. isLoaded stays false until a new ad
            // arrives.
            mttRewardVideoAd = null;
        }
        else {
            // Nothing is shown by this call. Unity learns of the new ad through the availability
            // event once it is cached.
            this.loadAd();
        }
    }

    public void destroy()
    {
        // Only drops the TTAdNative. loadAd must not run afterwards, because it would dereference
        // the null field.
        mTTAdNative = null;
    }
}

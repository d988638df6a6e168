/*
 * Singleton facade that a game layer calls for interstitial and rewarded-video ads. init must run
 * first with an Activity, because it creates the InterstitialAd and VideoAd that the other methods
 * use. Interstitial loads and shows, and rewarded-video shows, are posted to that Activity's UI
 * thread. Readiness checks combine ExUtils.isNetworkConnected with VideoAd state. Placement
 * arguments are only logged.
 */
package com.external;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bridetra.recode.ExUtils;

public class Ad
{
    private static final String TAG = "Ad";

    private InterstitialAd mInterstitialAd;

    private VideoAd mVoideAd;

    /**
     * Created lazily without synchronization, so first access is expected from one thread.
     */
    public static Ad instence = null;

    public static Ad getInstence()
	{
        Log.d(TAG, "Ad getInstence");

		if (null == instence)
		{
			instence = new Ad();
		}
		
		return instence;
	}

    private Activity activity = null;

	public void init(Context context)
	{
        // Throws a ClassCastException if the Context is not an Activity.
        activity = (Activity)context;

        mInterstitialAd = new InterstitialAd();
        mInterstitialAd.init(activity);

        mVoideAd = new VideoAd();
        mVoideAd.init(activity);
	}

    public void loadInterstitial()
	{
		Log.d(TAG, "loadInterstitial.");

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mInterstitialAd.loadAd();
            }
        });
    }
	
    public boolean isInterstitialReady()
	{
        // True only when the network is connected and VideoAd reports a cached ad.
        if (ExUtils.isNetworkConnected(activity) && mVoideAd.isLoaded()) {
            Log.d(TAG, "isInterstitialReady: YES");
            return true;
        } else {
            Log.d(TAG, "isInterstitialReady: NO");
            return false;
        }
	}

    public void showInterstitial()
	{
		Log.d(TAG, "showInterstitial.");

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mInterstitialAd.showAd();
            }
        });
    }

    /**
     * Behaves like showInterstitial(). The placement only appears in the log.
     */
    public void showInterstitial(final String placement)
	{
		Log.d(TAG, "showInterstitial:" + placement);

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                    mInterstitialAd.showAd();
            }
        });

	}
	
    public boolean isInterstitialPlacementCapped()
	{
		Log.d(TAG, "isInterstitialPlacementCapped.");
		
		if (ExUtils.isNetworkConnected(activity))
        {
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Returns true whatever the ad state.
     */
    public boolean isRewardedVideoAvailable()
	{
		return true;
	}

    /**
     * Returns true for any placement.
     */
    public boolean isRewardedVideoPlacementCapped(final String placement)
	{
        return true;
	}

    public void showRewardedVideo()
	{
        Log.d(TAG, "showRewardedVideo.");

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mVoideAd.showAd();
            }
        });
    }
	
    /**
     * Unlike the show methods, this runs on the caller's thread.
     */
    public void loadRewardedVideo()
	{
		mVoideAd.loadAd();
	}

    public void showRewardedVideo(final String placement)
	{
		Log.d(TAG, "showRewardedVideo:" + placement);

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                mVoideAd.showAd();
            }
        });

	}
	
    /**
     * Requires init to have run, otherwise both fields are null.
     */
    public void destroy()
	{
		mInterstitialAd.destroy();
		mVoideAd.destroy();
	}
}

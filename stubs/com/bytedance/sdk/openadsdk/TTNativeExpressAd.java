// Stand-in for the ad SDK (not rebuilt): no ad network is reached. It answers loads and shows by
// calling the listeners the code sets, on the main thread after the starting call returns.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Dislike and download listeners are dropped in this stub, so they are never called, unlike in
     * the ad SDK.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        // Fixed in this stub, while the ad SDK reports the type of each loaded ad.
        return 2; // an ad that opens a page, not a download (INTERACTION_TYPE_DOWNLOAD)
    }

    public void render() {
        TextView text = new TextView(context);
        text.setText("AD " + slot.codeId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        view = text;
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view, slot.width, slot.height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
        listener.onAdShow(view, getInteractionType());
    }

    public void destroy() {
        view = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}

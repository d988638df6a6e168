/*
 * Shows a finished image load as the background of the RelativeLayout given at construction, not
 * of the view the image loader passes in. Each completion wraps the loaded bitmap in a new
 * BitmapDrawable.
 */
package com.bridetra.platform.single.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BackgroundImageLoadingListener extends SimpleImageLoadingListener {
    final RelativeLayout layout;
    BackgroundImageLoadingListener(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        layout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }
}

/*
 * Applies a loaded logo on this handler's thread. For message 100 from LogoLoaderThread, it sets
 * the bitmap if there is one. It uses arg1, the logo item's type, to turn clicking off (0) or on
 * (2); any other value leaves the image's click state unchanged.
 */
package com.bridetra.platform.single.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

 class LogoImageHandler extends Handler {

    final DKLogoView logoView ;

    LogoImageHandler(DKLogoView dkLogoView) {

        logoView = dkLogoView;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 100) {

            Log.d("msg.what:", msg.what + "");
            Bitmap logoBitmap = (Bitmap) msg.obj;

            if (logoBitmap != null) {
                logoView.shanpingImage.setImageBitmap(logoBitmap);

            }
            // Matches LogoClickListener, which also ignores clicks while the type is 0.
            switch (msg.arg1) {

                case 0:
                    logoView.shanpingImage.setClickable(false);
                    logoView.shanpingImage.setEnabled(false);
                    logoView.shanpingImage.setFocusable(false);

                    break;

                case 2:

                    logoView.shanpingImage.setClickable(true);
                    logoView.shanpingImage.setEnabled(true);
                    logoView.shanpingImage.setFocusable(true);

                    break;

            }

        }

    }
}

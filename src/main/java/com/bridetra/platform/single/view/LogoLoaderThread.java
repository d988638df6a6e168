/*
 * Background loader for DKLogoView. It reads the stored LogoInfo and, unless the item is missing
 * or its logo flag is 1, loads the bitmap. It then records the item's type in logoView.step and
 * sends both to logoView.handler as message 100.
 */
package com.bridetra.platform.single.view;

import android.graphics.Bitmap;
import android.os.Message;

import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.util.SingleSdkUtils;

class LogoLoaderThread extends  Thread{

    final  DKLogoView logoView ;

    LogoLoaderThread(DKLogoView dkLogoView) {
        this.logoView  = dkLogoView;
    }

    @Override
    public void run()
    {
        // item is written here, off the UI thread, and read later by LogoClickListener.
        logoView.item = (LogoInfo)SingleSdkUtils.readObject(SingleSdkUtils.logoDir,SingleSdkUtils.logoDataName);
        Message msg = new Message();
        if(logoView.item!=null&&logoView.item.getLogoFlag()!=1)
        {
            Bitmap logoBitmap = SingleSdkUtils.loadBitmap(SingleSdkUtils.logoDir,logoView.item.getUrl(),null);
            logoView.step = logoView.item.getType();
            msg.what = 100;
            msg.arg1 = logoView.step;
            msg.obj = logoBitmap;
            logoView.handler.sendMessage(msg);
        }
        DKLogoView.LOG.debug((new StringBuilder()).append("logoType2:").append(logoView.step).toString());
    }
}

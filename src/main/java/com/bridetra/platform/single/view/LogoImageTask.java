/*
 * Loads the logo for a DKLogoView off the main thread. doInBackground reads the stored LogoInfo
 * from logoDir into the view's item field, then loads a bitmap for that item's URL from the same
 * directory. onPostExecute runs on the UI thread and puts the result into the view's logoBitmap
 * and its shanpingImage.
 */
package com.bridetra.platform.single.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.util.SingleSdkUtils;

class LogoImageTask extends AsyncTask<Void, Void, Bitmap>{
    
    private final DKLogoView logoView;

    LogoImageTask(DKLogoView logoView) {
        super();
        this.logoView = logoView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        DKLogoView.LOG.debug("doInBackground,  drt = "+SingleSdkUtils.logoDir);
        // item is written from the worker thread. When nothing is stored it is null, no bitmap is
        // loaded and the task returns null.
        logoView.item = (LogoInfo) SingleSdkUtils.readObject(SingleSdkUtils.logoDir, SingleSdkUtils.logoDataName);
        DKLogoView.LOG.debug("doInBackground,  logoinfo = "+logoView.item);
        Bitmap result = null;	
        if(logoView.item != null){
            String url = logoView.item.getUrl();
            result = SingleSdkUtils.loadBitmap(
                    SingleSdkUtils.logoDir, url, null);			
            DKLogoView.LOG.debug("doInBackground,  url = "+url+" bitmap = "+result);			
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
        // logoBitmap is cleared first, so a failed load leaves it null. The image view itself is
        // left showing whatever it had before.
        logoView.logoBitmap = null;
        if (result != null) {
            DKLogoView.LOG.debug("onPostExecute,  result != null");
            logoView.logoBitmap = result;
            logoView.shanpingImage.setImageBitmap(logoView.logoBitmap);
        }
    }
}

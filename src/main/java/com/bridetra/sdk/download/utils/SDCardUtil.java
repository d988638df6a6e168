/*
 * Checks, before a download, that external storage is mounted and has room for a size given as a
 * string. It tells the user by toast when either check fails.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;

public class SDCardUtil {

    /**
     * An empty or null size skips both checks and returns true.
     */
    public static boolean spaceIsEnough(Context mContext, String totalSize) {
        if (TextUtils.isEmpty(totalSize)) return true;
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            Toast.makeText(mContext, "sdcard不可用", Toast.LENGTH_SHORT).show();
            return false;
        }

        // size string ends with a two-character unit, value is in MB
        float totalSizeNum = Float.parseFloat(totalSize.substring(0,totalSize.length()-2));
        File sdCardDir = Environment.getExternalStorageDirectory();
        long sdFreeSize = sdCardDir.getUsableSpace();//获得SDCard剩余空间

        String freeSize = Formatter.formatFileSize(mContext, sdFreeSize);

        // For "12MB" the number is 12, giving 12 × 1024 × 1024 = 12,582,912 bytes compared with
        // the usable space. A non-numeric prefix makes parseFloat throw a NumberFormatException,
        // which is not caught.
        if(sdFreeSize < totalSizeNum*1024*1024){
            Toast.makeText(mContext,"sdcard剩余空间不足,无法满足下载；剩余空间为："+freeSize, Toast.LENGTH_SHORT).show();
        return false;
    }
        return true;
    }
}

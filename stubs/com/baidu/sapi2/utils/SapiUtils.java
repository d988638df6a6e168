// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): its dp-to-pixel helper.
package com.baidu.sapi2.utils;

import android.content.Context;

public class SapiUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

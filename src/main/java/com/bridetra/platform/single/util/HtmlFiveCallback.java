/*
 * Holds a DKHtmlFiveUtil reference and acts as an SDK callback that ignores every response it
 * receives.
 */
package com.bridetra.platform.single.util;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

class HtmlFiveCallback implements IDKSDKCallBack
{
    HtmlFiveCallback(DKHtmlFiveUtil dkHtmlFiveUtil)
    {
        htmlFiveUtil = dkHtmlFiveUtil;
    }

    @Override
    public void onResponse(String msg)
    {
    }

    final DKHtmlFiveUtil htmlFiveUtil;
}

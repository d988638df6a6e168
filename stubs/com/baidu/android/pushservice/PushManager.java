// Stand-in for the push SDK's PushManager (not rebuilt; only setTags is called). There is no push
// service behind it: setTags answers at once, as the service does after setting the tags, with an
// action.RECEIVE "set_tags" broadcast to the app's own receiver, every tag set.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static int requestId;

    public static void setTags(Context context, List<String> tags) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra("method", "set_tags")
                .putExtra("error_code", 0)
                .putExtra("request_id", "set_tags-" + (++requestId))
                .putStringArrayListExtra("success_tags", new ArrayList<String>(tags))
                .putStringArrayListExtra("failed_tags", new ArrayList<String>());
        context.sendBroadcast(intent);
    }
}

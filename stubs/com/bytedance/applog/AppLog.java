// Stand-in for the analytics SDK's event log (not rebuilt): records and logs each event; works
// without init.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> events = new ArrayList<>();

    public static void onEventV3(String event, JSONObject params) {
        String line = event + " " + params;
        events.add(line);
        Log.i("AppLog", line);
    }
}

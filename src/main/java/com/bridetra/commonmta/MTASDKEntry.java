/*
 * Records analytics events in fields shared by every instance: init stores the application context
 * and the channel, and sendKVEvent turns each event into a JSON object, logs it and appends it to
 * a file. Events sent before init are logged but not written, and they carry an empty channel.
 */
package com.bridetra.commonmta;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * The app's key-value analytics entry. Each event is logged and appended as one JSON line to
 * mta_events.log in the app's files folder, with the channel given at init.
 */
public class MTASDKEntry {
    private static final String TAG = "MTASDKEntry";
    public static final String LOG_FILE = "mta_events.log";

    private static Context appContext;
    private static String channel = "";

    public void init(Context context, String channel) {
        appContext = context.getApplicationContext();
        MTASDKEntry.channel = channel == null ? "" : channel;
        Log.d(TAG, "init channel=" + MTASDKEntry.channel);
    }

    public void sendKVEvent(String eventId, Properties props) {
        JSONObject line = new JSONObject();
        try {
            line.put("event", eventId);
            // Properties is a Map, so each of its keys becomes a property of the nested "props"
            // object; null props give an empty object instead of failing.
            line.put("props", new JSONObject(props == null ? new Properties() : props));
            line.put("channel", channel);
            line.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(TAG, "sendKVEvent", e);
            return;
        }
        Log.d(TAG, "sendKVEvent " + line);
        if (appContext == null) {
            return;
        }
        // The second FileWriter argument appends, so earlier lines are kept; try-with-resources
        // closes the file even when the write fails.
        try (FileWriter writer = new FileWriter(new File(appContext.getFilesDir(), LOG_FILE), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "sendKVEvent", e);
        }
    }
}

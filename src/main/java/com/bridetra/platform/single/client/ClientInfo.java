/*
 * A singleton that makes request bodies. getInfoJson gathers the fields common to every request
 * from the settings, device, shared preferences and build; build adds a request's own key/value
 * pairs and serializes the result. The public builders differ only in those pairs, and several add
 * none, sending the common info alone. Each body is built fresh, so its time is the moment of the
 * call.
 */
package com.bridetra.platform.single.client;

import android.content.Context;
import android.os.Build;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the bodies of the platform requests: a JSON object with the client, device and app info
 * (the keys the verify page sends too) plus the request's own fields.
 */
public class ClientInfo {
    private static final String SDK_VERSION = "3.1.5";
    /** PreferenceStore's file, where the signed-in user's oauthid is kept. */
    private static final String PREFS_NAME = "com_dk_shared_preferences";

    private static ClientInfo instance;

    private ClientInfo() {
    }

    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    public JSONObject getInfoJson() {
        Context context = AppContextHolder.getInstance().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("appid", DKSingleSDKSettings.SDK_APPID);
            json.put("channel", DKSingleSDKSettings.SDK_CHANNELID);
            json.put("udid", DeviceUtil.getUniqueId(context));
            // oauthid is "" when the preference file has no entry for it.
            json.put("oauthid", context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("oauthid", ""));
            json.put("sdkVersion", SDK_VERSION);
            // Prepending "" sends the orientation as a string, not a number.
            json.put("screen_orientation", "" + DKSingleSDKSettings.SCREEN_ORIENT);
            json.put("packageName", context.getPackageName());
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            // Locale.US keeps ASCII digits whatever the device language is; the time is the
            // device's local time with no zone.
            json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The info plus the given key/value pairs; a null value is left out. */
    private String build(Object... pairs) {
        JSONObject json = getInfoJson();
        try {
            // pairs must hold an even number of entries, each key followed by its value.
            for (int i = 0; i < pairs.length; i += 2) {
                // putOpt skips null values; for example, buildConfirmRequest with a null
                // verifyCode omits that key. A pair key equal to a common key, such as "time",
                // overwrites the common value.
                json.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** A game-list page: {tabType, page, pageSize}. */
    public String buildParams(int[] page) {
        // page needs at least three ints; for example, {1, 2, 20} gives tabType 1, page 2 and
        // pageSize 20.
        return build("tabType", page[0], "page", page[1], "pageSize", page[2]);
    }

    /** A statistics report: the event key, two values and a count, as StatisticsManager takes them. */
    public String buildParams(String key, String value1, String value2, int count) {
        // count goes in as a number; the other three go in as strings, or are left out when null.
        return build("key", key, "value1", value1, "value2", value2, "count", count);
    }

    public String getToken() {
        return build();
    }

    public String getRequestData() {
        return build();
    }

    public String buildInitItemsRequest() {
        return build();
    }

    public String buildDrawRequest(int itemId) {
        return build("itemId", itemId);
    }

    public String buildHistoryRequest(int page, int pageSize, int gameId) {
        return build("page", page, "pageSize", pageSize, "gameId", gameId);
    }

    public String buildRecommendRequest() {
        return build();
    }

    public String buildVerifyCodeRequest(String phone) {
        return build("phone", phone);
    }

    /** A prize to claim: the phone to bind, the prize's source id and the SMS code ("" for none). */
    public String buildConfirmRequest(String phone, String prizeSource, String verifyCode) {
        return build("phone", phone, "prizeSource", prizeSource, "verifyCode", verifyCode);
    }
}

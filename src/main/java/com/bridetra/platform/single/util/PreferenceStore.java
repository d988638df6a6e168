/*
 * Wraps one private SharedPreferences file in a process-wide singleton, with typed getters and
 * setters plus helpers for fixed keys: suspension position and icons, last order status and a
 * saved time string. Every write opens its own editor and calls commit, so it is saved
 * synchronously and the boolean result reports success. Composite values are stored as
 * comma-joined strings and split again on read. getItem and putItem send encrypted values through
 * SingleSdkUtils.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridetra.platform.single.state.OrderStatus;

public class PreferenceStore
{
    /**
     * Created on the first getInstance call and reused after that, so the file is opened through
     * whichever context arrives first; later context arguments are ignored.
     */
    private static PreferenceStore instance = null;
    private final SharedPreferences preferences;
    private final int mode;
    private static final String PREFS_NAME = "com_dk_shared_preferences";

    public static final String KEY_CURRENT_DATE = "dk_current_date";
    public static final String KEY_REMEMBER_LOGIN_STATE = "dk_remember_login_state";
    private static final String KEY_CURRENT_TIME_STATE = "dk_currenttime_state";
    private static final String KEY_SUSPENSION_POSITION = "dk_suspension_position";
    private static final String KEY_LAST_ORDER_STATUS = "DK_LAST_ORDER_STATUS";
    private static final String KEY_SUSPENSION_REDICON = "dk_suspension_redicon";
    private static final String KEY_SUSPENSION_LOGOHANDLER = "dk_suspension_logohandler";
    public static final String KEY_HELPER_SIZE = "helpersize";

    private PreferenceStore(Context context, String storeName)
    {
        mode = Context.MODE_PRIVATE;
        preferences = context.getSharedPreferences(storeName, mode);
    }

    public static PreferenceStore getInstance(Context context)
    {
        if (null == instance) {
            instance = new PreferenceStore(context, PREFS_NAME);
        }

        return instance;
    }
    
    public int getInt(String key, int defaultValue) {
    	return preferences.getInt(key, defaultValue);
    }

    /**
     * A missing key reads as "". For an encrypted key, "" is still passed through getDecryptedValue.
     * putItem stores with getStoredValue, so changing either side changes what the other reads
     * back.
     */
    public String getItem(PrefKey key)
    {
        String value = preferences.getString(key.getName(), "");
        if(key.isEncrypted())
        {
            value = SingleSdkUtils.getDecryptedValue(value);
        }
        return value;
    }

    public String getString(String key)
    {
        return preferences.getString(key,"");
    }

    public boolean clearAll()
    {
        // Wipes every key in this file, including the order status, suspension data and saved
        // time.
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        result = editor.commit();
        return result;
    }

    public boolean putItem(PrefKey key, PrefValue value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();

        String keyValue = value.getValue();

        // Encoding is chosen by value.isEncrypted(), while getItem decodes by key.isEncrypted(),
        // so both flags must agree for a value to read back as written.
        if(value.isEncrypted())
        {
            keyValue = SingleSdkUtils.getStoredValue(keyValue);
        }

        editor.putString(key.getName(), keyValue);
        result = editor.commit();
        return result;
    }

    public boolean putInteger(String key, Integer value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        result = editor.commit();

        return result;
    }

    public boolean putLong(String key, Long value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        result = editor.commit();

        return result;
    }

    public boolean putString(String key, String value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        result = editor.commit();
        return result;
    }

    public boolean saveLastOrderStatus(String orderId,String channel,boolean isOrderSuccess)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as orderId,channel,flag with flag 1 or 0; for example ("A1", "c", true) becomes
        // "A1,c,1". orderId and channel must not contain commas, because getLastOrderStatus splits
        // on them.
        editor.putString(KEY_LAST_ORDER_STATUS, orderId+","+channel+","+(isOrderSuccess?"1":"0"));
        Logger.getLogger(getClass().getName()).debug("DK_LAST_ORDER_STATUS:orderId:"+orderId+"channel:"+channel+"isPaySuccess:"+isOrderSuccess);
        result = editor.commit();
        return result;
    }

    public boolean putBoolean(String key, boolean value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        result = editor.commit();
        return result;
    }

    public Long getLong(String key)
    {
        long value = 0;

        value = preferences.getLong(key, 0l);

        return value;
    }

    public String getCurrentTime()
    {

        // Pairs with saveCurrentTime; returns "" when nothing was saved.
        String currentTime =preferences.getString(KEY_CURRENT_TIME_STATE,"");



        return currentTime;
    }

    public String getStringWithDefault(String key, String defaultValue)
    {
        String value = "";

        value = preferences.getString(key, defaultValue);

        return value;
    }

    public boolean putInt(String key, int value)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        result = editor.commit();

        return result;
    }

    public Integer getInteger(String key)
    {
        int value = 0;

        value = preferences.getInt(key, 0);

        return value;
    }

    public boolean saveSuspensionPosition(String x,String y)
    {
        boolean result = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_SUSPENSION_POSITION, x+","+y);
        result = editor.commit();
        return result;
    }

    public String[] getSuspensionPosition()
    {
        String value = preferences.getString(KEY_SUSPENSION_POSITION, "");
        // With nothing saved, the default "" splits into a one-element array holding "", so
        // callers must check for two elements before reading y.
        return value.split(",");
    }

    public OrderStatus getLastOrderStatus()
    {
        // The default ",,0" splits into two empty strings and "0", because split keeps leading
        // empty fields. An absent record therefore still yields three values for OrderStatus.
        String value = preferences.getString(KEY_LAST_ORDER_STATUS, ",,0");
        String[] values = value.split(",");
        return new OrderStatus(values[0], values[1],values[2]);
    }
    
    public boolean getBoolean(String key) {
    	return preferences.getBoolean(key, false);
    }

    public boolean saveSuspensionIcon(String type, String value) {
    	// An empty value is rejected with false before anything is written; any type other than
    	// "redFlag" goes to the logo-handler key.
    	if (TextUtils.isEmpty(value)) {
    		return false;
    	}
        SharedPreferences.Editor editor = preferences.edit();
        if ("redFlag".equals(type)) {
            editor.putString(KEY_SUSPENSION_REDICON, value);
        } else {
            editor.putString(KEY_SUSPENSION_LOGOHANDLER, value);
        }
        return editor.commit();
    }

    /**
     * 读取boolean值，key不存在时返回true
     */
    public boolean getBooleanDefaultTrue(String key){
    	return preferences.getBoolean(key, true);
    }
    
    public boolean hasSuspensionIconChanged(String type, String paramValue) {
    	// Returns false for an empty value and true when it differs from the value saved for that
    	// type. When it matches, the result is the boolean stored under a key named by the value
    	// itself, which defaults to false.
    	if (TextUtils.isEmpty(paramValue)) {
    		return false;
    	}
        String currentValue = "";
        if ("redFlag".equals(type)) {
            currentValue = preferences.getString(KEY_SUSPENSION_REDICON, "");
        } else {
            currentValue = preferences.getString(KEY_SUSPENSION_LOGOHANDLER, "");
        }
        if (!paramValue.equals(currentValue)) {
            return true;
        }
        return preferences.getBoolean(paramValue, false);
    }

    public boolean remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }
    
    public boolean clearValue(String key)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // Writes an empty string instead of deleting the entry, so the key still exists; remove()
        // is the call that deletes it.
        editor.putString(key, "");
        return editor.commit();
    }

    /**
     * 会将pref文件里的boolean值设置成false，而不是清空这个item
     */
    public boolean setBooleanFalse(String key){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        return editor.commit();
    }

    public boolean saveCurrentTime(String currentTime)
    {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CURRENT_TIME_STATE,currentTime);
        return editor.commit();
    }


}

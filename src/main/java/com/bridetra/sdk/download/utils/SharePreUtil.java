/*
 * Static helpers that read, write or remove one key in a named, private SharedPreferences file on
 * each call. Every method opens the file by name, so readers and writers must pass the same name
 * to see each other's values. Getters fall back to fixed defaults for missing keys. Setters and
 * removeKey write synchronously with commit.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePreUtil {

    /**
     * The result of commit is discarded, so a failed removal goes unnoticed.
     */
    public static void removeKey(String name, Context context, String key){
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor medit = msharedpreferences.edit();
        medit.remove(key);
        medit.commit();
    }

    /**
     * 获取String类型值，没有的话给出默认的""
     */
    public static String getString(String name, Context context, String key) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return msharedpreferences.getString(key, "");
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    public static int getInt(String name, Context context, String key) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return msharedpreferences.getInt(key, -1);
    }

    /**
     * The primitive result is autoboxed, so this never returns null. A missing key gives false.
     */
    public static Boolean getBoolean(String name, Context context, String key) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return msharedpreferences.getBoolean(key, false);
    }

    /**
     * A missing key gives 0, the same as a stored 0.
     */
    public static float getFloat(String name, Context context, String key) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return msharedpreferences.getFloat(key, 0);
    }


    /**
     * Returns commit's result: true once the new value has been written to storage.
     */
    public static Boolean putString(String name, Context context, String key, String value) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor medit = msharedpreferences.edit();
        medit.putString(key, value);
        return medit.commit();
    }

    public static Boolean putFloat(String name, Context context, String key, float value) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor medit = msharedpreferences.edit();
        medit.putFloat(key, value);
        return medit.commit();
    }

    public static Boolean putInt(String name, Context context, String key, int value) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor medit = msharedpreferences.edit();
        medit.putInt(key, value);
        return medit.commit();
    }

    /**
     * value is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static Boolean putBoolean(String name, Context context, String key,
                                  Boolean value) {
        SharedPreferences msharedpreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor medit = msharedpreferences.edit();
        medit.putBoolean(key, value);
        return medit.commit();
    }

}

/*
 * Static helpers over the "SharedPreferencesImage" file, which holds image paths by slot.
 * setSharedPreferences must run before any other method, because every other method reads
 * mPrefs_image. Each write opens a new editor and commits synchronously. The two read-all methods
 * rebuild eight-slot arrays from keys whose first character is the slot digit.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class PrefHandler extends Application {

    private static String sharedPreferencesName = "SharedPreferencesImage";
    private static SharedPreferences mPrefs_image;
    private static SharedPreferences.Editor mEditor;


    /**
     * Use an application or activity context; the file is private to the app.
     */
    public static void setSharedPreferences(Context ctx) {
        mPrefs_image = ctx.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public static String readPrefs(String key) {

        // Returns null when the key is absent.
        return mPrefs_image.getString(key, null);
    }


    public static void writePrefs(String key, String value) {
        mEditor = mPrefs_image.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static void removeSinglePref(String key) {
        mEditor = mPrefs_image.edit();
        mEditor.remove(key);
        mEditor.commit();

    }

    public static void clearPrefs() {
        mEditor = mPrefs_image.edit();
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Matches keys containing lowercase "imagepath", so a key such as "3imagepath" fills slot 3.
     * The check is case-sensitive, so "original_Imagepath" keys are not matched here. Slots with
     * no key stay null.
     */
    public static String[] readAllImagePath() {

        String index;
        String[] pathArray = new String[8];
        Map<String, ?> map = mPrefs_image.getAll();
        // keys start with the slot digit (0-7)
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey().contains("imagepath")) {
                index = entry.getKey().substring(0, 1);
                // A matching key whose first character is not a digit from 0 to 7 throws here.
                pathArray[Integer.parseInt(index)] = entry.getValue().toString();
            }

        }
        return pathArray;
    }

    public static String[] readAllUri() {
        String index;
        String[] uriArray = new String[8];
        Map<String, ?> map = mPrefs_image.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Keys such as "5original_Imagepath" fill slot 5; slots with no key stay null.
            if (entry.getKey().contains("original_Imagepath")) {
                index = entry.getKey().substring(0, 1);
                uriArray[Integer.parseInt(index)] = entry.getValue().toString();
            }

        }
        return uriArray;
    }

    public static void logAllPrefs() {

        Map<String, ?> map = mPrefs_image.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Prints every key and value under one log tag.
            Log.d("pref values : ", entry.getKey() + " : " + entry.getValue().toString());
        }
    }
}

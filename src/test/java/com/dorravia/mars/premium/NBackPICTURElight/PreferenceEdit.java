/*
 * Writes one boolean into the app's default preferences, committing synchronously so the value is
 * readable at once.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

class PreferenceEdit {
    static void bool(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }
}

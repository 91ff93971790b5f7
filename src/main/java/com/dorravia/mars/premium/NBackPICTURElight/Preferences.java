package com.dorravia.mars.premium.NBackPICTURElight;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Every key it writes is read by DualNBackActivity.get_Prefs from the
 * default shared preferences, so a change takes effect at the next onResume of the game.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

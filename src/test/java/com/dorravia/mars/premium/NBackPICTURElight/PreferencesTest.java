/*
 * Checks that settings reach the game screen that Play builds. Values set on the Preferences
 * screen change the title level, progress-bar length, clip language and answer buttons. A game
 * length that is too short is replaced by a default. Merely opening the settings leaves level 2,
 * 19 steps, two buttons and a hidden N+ control.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    @SuppressWarnings("deprecation")
    public void settingsChangedOnTheScreenReachTheNextGame() throws Exception {
        Preferences screen = Robolectric.setupActivity(Preferences.class);
        ((ListPreference) screen.findPreference("Pref_level_list_key")).setValue("5");
        ((ListPreference) screen.findPreference("Pref_langage_list_key")).setValue("FR");
        ((ListPreference) screen.findPreference("duree_partie_list_key")).setValue("25000");
        ((ListPreference) screen.findPreference("duree_transition_list_key")).setValue("2500");

        Play play = new Play();
        assertEquals(play.activity.getString(R.string.niveau) + " 5 ", play.title());
        // With 25000 ms games and 2500 ms steps there are 25000 / 2500 = 10 steps, so the bar's
        // maximum is 9.
        assertEquals(9, ((ProgressBar) play.activity.findViewById(R.id.progressbar_Horizontal)).getMax());
        play.newGame();
        play.idle(2500 * 4);
        List<Integer> french = Arrays.asList(R.raw.afr, R.raw.cfr, R.raw.hfr, R.raw.jfr, R.raw.lfr, R.raw.rfr, R.raw.sfr, R.raw.vfr);
        // After 10000 ms, five clips have played, and each is one of the French letter recordings.
        assertEquals(5, play.clips.size());
        assertTrue(french.containsAll(play.clips));

        ((CheckBoxPreference) screen.findPreference("Pref_check_son")).setChecked(false);
        // Pausing and resuming applies the sound setting that was just turned off, leaving only
        // the color answer button.
        play.controller.pause().resume();
        LinearLayout buttons = (LinearLayout) play.activity.findViewById(R.id.layoutbuttons);
        assertEquals(1, buttons.getChildCount());
        assertEquals(play.activity.getString(R.string.color), play.button(0).getText().toString());
    }

    @Test
    public void gameShorterThan25SecondsFallsBackTo50() throws Exception {
        Play play = new Play("duree_partie_list_key", "10000", "duree_transition_list_key", "2500");
        // 10000 ms is under 25 seconds, so 50000 ms is used: 50000 / 2500 = 20 steps, maximum 19.
        assertEquals(19, ((ProgressBar) play.activity.findViewById(R.id.progressbar_Horizontal)).getMax());
    }

    @Test
    public void openingTheSettingsKeepsTheGameAsItWas() throws Exception {
        Robolectric.setupActivity(Preferences.class);
        Play play = new Play();
        assertEquals(play.activity.getString(R.string.niveau) + " 2 ", play.title());
        assertEquals(19, ((ProgressBar) play.activity.findViewById(R.id.progressbar_Horizontal)).getMax());
        assertEquals(2, ((LinearLayout) play.activity.findViewById(R.id.layoutbuttons)).getChildCount());
        // By default the N+ control is hidden but still takes its layout space.
        assertEquals(android.view.View.INVISIBLE, play.activity.findViewById(R.id.Nplus).getVisibility());
    }
}

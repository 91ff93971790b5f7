/*
 * Plays DualNBackActivity games under Robolectric and checks what the player sees and what is
 * saved. The full game answers each button once right and once wrong, then checks toasts, button
 * colours, the score line, the JSON record in the "SharedPreferences" file, and both buttons of
 * the end dialog. Other tests cover a fixed random seed with the RU language, a level too high for
 * any match, the limits of the level buttons, and the activity each menu item starts. Game time
 * moves only through play.idle, so each check sits after a given number of milliseconds.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void wholeGameFromTheMenu() throws Exception {
        PreferenceEdit.bool("Pref_display_notification", true);
        // Each step of the loop below advances 1000 then 500 ms, the 1500 ms transition set here.
        Play play = new Play("duree_partie_list_key", "150000", "duree_transition_list_key", "1500");
        DualNBackActivity activity = play.activity;
        // "New game" restarts the activity on itself: only singleTop brings that to this instance.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, DualNBackActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        Button sound = play.button(0);
        Button picture = play.button(1);
        android.view.ViewGroup scores = (android.view.ViewGroup) activity.findViewById(R.id.txView_LineLayout);
        // Before a new game the answer buttons take no clicks.
        assertFalse(sound.isClickable());

        play.newGame();
        List<Integer> pictures = new ArrayList<Integer>();
        int soundRight = 0, soundWrong = 0, pictureRight = 0, pictureWrong = 0;
        for (int step = 0; step < 100; step++) {
            pictures.add(play.picture());
            // Each picture shown is a drawable whose entry name starts with img_.
            assertTrue(activity.getResources().getResourceEntryName(play.picture()).startsWith("img_"));
            // One clip is recorded per step, so clips.get(step) is the current sound.
            assertEquals(step + 1, play.clips.size());
            assertTrue(sound.isClickable());
            // On a phone-sized screen both score lines and both answer buttons show at every step.
            assertTrue(sound.getHeight() > 0 && picture.getHeight() > 0);
            assertTrue(scores.getChildAt(0).getWidth() > 0 && scores.getChildAt(1).getWidth() > 0);
            // Matches compare with the item 2 steps back, so the first two steps have nothing to
            // compare.
            if (step >= 2) {
                boolean soundMatch = play.clips.get(step).equals(play.clips.get(step - 2));
                boolean pictureMatch = pictures.get(step).equals(pictures.get(step - 2));
                // One right and one wrong answer on each button, whenever the step allows it.
                if (soundMatch ? soundRight == 0 : soundWrong == 0) {
                    sound.performClick();
                    assertEquals(activity.getString(soundMatch ? R.string.Sok : R.string.Sf), ShadowToast.getTextOfLatestToast());
                    assertEquals(soundMatch ? Color.GREEN : Color.RED, sound.getCurrentTextColor());
                    // One answer per step: the sound button stops taking clicks once used.
                    assertFalse(sound.isClickable());
                    if (soundMatch) soundRight++; else soundWrong++;
                }
                if (pictureMatch ? pictureRight == 0 : pictureWrong == 0) {
                    picture.performClick();
                    assertEquals(activity.getString(pictureMatch ? R.string.Cok : R.string.Cf), ShadowToast.getTextOfLatestToast());
                    assertEquals(pictureMatch ? Color.GREEN : Color.RED, picture.getCurrentTextColor());
                    if (pictureMatch) pictureRight++; else pictureWrong++;
                }
            }
            play.idle(1000);
            // 1000 ms into the step the picture turns transparent; the remaining 500 ms ends the
            // step.
            assertEquals(android.R.color.transparent, play.picture());
            play.idle(500);
        }
        // Fails if the 100 steps never offered both a match and a non-match on each button.
        assertEquals("four answers", 4, soundRight + soundWrong + pictureRight + pictureWrong);
        // 8 different pictures at most in one game
        assertTrue(new java.util.HashSet<Integer>(pictures).size() <= 8);
        String correct = activity.getString(R.string.correct), wrong = activity.getString(R.string.wrong);
        // Each part shows 1 right and 1 wrong, the four clicks made above.
        assertEquals("\tA:\t\t" + correct + ":1\t" + wrong + ":1|\tI: \t\t" + correct + ":1\t" + wrong + ":1|", play.scores());

        // Advancing through the whole game length ends the game, stores it and opens the result
        // dialog.
        play.idle(150000);
        SharedPreferences parties = activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // After this first game the counter reads 0, and the game is stored as JSON under partie0.
        assertEquals(0, parties.getInt("nombre_parties_enregistrees", -1));
        Partie partie = new Gson().fromJson(parties.getString("partie0", null), Partie.class);
        assertEquals(2, partie.getmLevel());
        assertEquals(2, partie.getmDifficulty());
        assertEquals(0, partie.getmScore());
        assertEquals(0, partie.getmScoreAudio());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Score: 0%\n\nAudio: 0%\nPattern: 0%\nPoints: 0"));
        // Negative finishes the activity without starting another; positive then starts the game
        // again with extra N at level 2.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        play.idle(0);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play.idle(0);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("N", 0));
    }

    @Test
    public void russianClipsThatSoundAlikeMatch() throws Exception {
        // A fixed seed gives a game where the Russian table's two "l" entries fall 2 steps apart.
        java.lang.reflect.Field random = DualNBackActivity.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((java.util.Random) random.get(null)).setSeed(1);
        PreferenceEdit.bool("Pref_display_notification", true);
        Play play = new Play("Pref_langage_list_key", "RU", "duree_partie_list_key", "150000", "duree_transition_list_key", "1500");
        play.newGame();
        // 3000 ms covers the first two steps, which have nothing 2 steps back.
        play.idle(3000);
        for (int step = 2; step < 100; step++) {
            // Clicks only where the recorded clips are equal 2 steps apart, and expects the
            // right-answer toast each time.
            if (play.clips.get(step).equals(play.clips.get(step - 2))) {
                play.button(0).performClick();
                assertEquals(play.activity.getString(R.string.Sok), ShadowToast.getTextOfLatestToast());
            }
            play.idle(1500);
        }
    }

    @Test
    public void gameWithNoPossibleMatchIsNotRecordedAndRestarts() throws Exception {
        // 25000 / 3500 gives about 7 steps, fewer than the 9 an 8-back match needs.
        Play play = new Play("Pref_level_list_key", "8", "duree_partie_list_key", "25000", "duree_transition_list_key", "3500");
        play.newGame();
        play.idle(25000);
        // No record is saved, and the restart keeps level 8 in extra N.
        assertEquals(play.activity.getString(R.string.partie_not_recorded), ShadowToast.getTextOfLatestToast());
        assertFalse(play.activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).contains("partie0"));
        assertTrue(play.activity.isFinishing());
        Intent restart = shadowOf(play.activity).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(8, restart.getIntExtra("N", 0));
    }

    @Test
    public void levelChangesOnTheFlyBetweenOneAndThirty() throws Exception {
        Play hidden = new Play();
        // Without the on-the-fly setting the level buttons stay hidden.
        assertEquals(View.INVISIBLE, hidden.activity.findViewById(R.id.Nplus).getVisibility());
        PreferenceEdit.bool("Pref_level_on_the_fly", true);
        Play play = new Play();
        View plus = play.activity.findViewById(R.id.Nplus);
        View minus = play.activity.findViewById(R.id.Nmoins);
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.VISIBLE, minus.getVisibility());
        String niveau = play.activity.getString(R.string.niveau);
        plus.performClick();
        // One plus from the starting level shows 3.
        assertEquals(niveau + " 3  ", play.title());
        // Five minus clicks from 3 stop at 1, and forty plus clicks stop at 30, so the level stays
        // from 1 to 30.
        for (int i = 0; i < 5; i++) {
            minus.performClick();
        }
        assertEquals(niveau + " 1  ", play.title());
        for (int i = 0; i < 40; i++) {
            plus.performClick();
        }
        assertEquals(niveau + " 30  ", play.title());
    }

    @Test
    public void menuOpensEachScreenAndTheStorePage() throws Exception {
        Play play = new Play();
        int[] items = {R.id.action_change_picture, R.id.action_settings, R.id.action_stat, R.id.action_help};
        Class<?>[] screens = {ImageChooserActivity.class, Preferences.class, MyParties.class, Help.class};
        for (int i = 0; i < items.length; i++) {
            // The item and screen arrays are in the same order, so item i must start screen i.
            shadowOf(play.activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(play.activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Buy starts a view intent with a market uri and leaves the activity running; only exit
        // finishes it.
        shadowOf(play.activity).clickMenuItem(R.id.buy);
        Intent store = shadowOf(play.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorravia.mars.premium.NBackPICTURE", store.getDataString());
        assertFalse(play.activity.isFinishing());
        shadowOf(play.activity).clickMenuItem(R.id.action_exit);
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void buyOpensTheWebPageWhereNoStoreAppAnswers() throws Exception {
        Play play = new Play();
        // With checkActivities(true), starting an activity fails unless something resolves the
        // intent. Only the web intent is registered, so buy must fall back to it.
        shadowOf(play.activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.dorravia.mars.premium.NBackPICTURE"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(play.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(play.activity).clickMenuItem(R.id.buy);
        assertEquals(web.getDataString(), shadowOf(play.activity).getNextStartedActivity().getDataString());
    }
}

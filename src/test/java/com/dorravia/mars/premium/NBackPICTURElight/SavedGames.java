/*
 * Seeds the app's private SharedPreferences store with finished games in the shape the game screen
 * saves them: a Partie serialized by Gson under partie plus n, with the counter set to n.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Writes games as the game screen saves them: JSON under "partie" + n, and the last n. */
class SavedGames {
    /**
     * Every game gets difficulty 2 and maxima of 100, so score, audio and color read back as
     * percentages, and time is epoch milliseconds.
     */
    static void save(int n, long time, int level, int score, int audio, int color) {
        Partie partie = new Partie();
        partie.setmLevel(level);
        partie.setmDifficulty(2);
        partie.setmScore(score);
        partie.setmScoreMax(100);
        partie.setmScoreAudio(audio);
        partie.setmScoreAudioMax(100);
        partie.setmScoreColor(color);
        partie.setmScoreColorMax(100);
        partie.setMdate(new Date(time));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // The counter stores the index just written, not a count, so saving 0 and then 1 leaves it
        // at 1.
        prefs.edit().putString("partie" + n, new Gson().toJson(partie)).putInt("nombre_parties_enregistrees", n).commit();
    }
}

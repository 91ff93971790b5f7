package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives the game screen as a player does, and records the clips it plays. */
class Play {
    final ActivityController<DualNBackActivity> controller;
    final DualNBackActivity activity;
    /** Raw resource id of every clip played, in order. */
    final List<Integer> clips = new ArrayList<Integer>();

    Play(String... prefs) throws Exception {
        // Each player clip maps back to its raw resource id.
        final Map<DataSource, Integer> sources = new HashMap<DataSource, Integer>();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Field f : R.raw.class.getFields()) {
            sources.put(DataSource.toDataSource("android.resource://" + pkg + "/" + f.getInt(null)), f.getInt(null));
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            clips.add(sources.get(ds));
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            editor.putString(prefs[i], prefs[i + 1]);
        }
        editor.commit();
        controller = Robolectric.buildActivity(DualNBackActivity.class).setup();
        activity = controller.get();
    }

    /** Taps "New game"; the screen restarts itself (singleTop) and the first step is shown. */
    void newGame() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_newgameid);
        idle(1200);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), restart.getComponent().getClassName());
        controller.newIntent(restart);
        // The timer starts from another thread 500 ms after the restart.
        Thread.sleep(800);
        idle(0);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    ImageView cell() {
        return (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.myGrid)).getChildAt(0);
    }

    /** Drawable resource id in the picture cell, 0 when it is empty. */
    int picture() {
        return cell().getDrawable() == null ? 0 : shadowOf(cell().getDrawable()).getCreatedFromResId();
    }

    /** The answer buttons, in the order they are laid out: sound first when it is on. */
    android.widget.Button button(int i) {
        return (android.widget.Button) ((LinearLayout) activity.findViewById(R.id.layoutbuttons)).getChildAt(i);
    }

    String scores() {
        LinearLayout texts = (LinearLayout) activity.findViewById(R.id.txView_LineLayout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < texts.getChildCount(); i++) {
            s.append(((android.widget.TextView) texts.getChildAt(i)).getText()).append('|');
        }
        return s.toString();
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }
}

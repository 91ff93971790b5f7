/*
 * Checks that the package's launcher activity, found through the package manager rather than named
 * directly, opens with a title showing level 2.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensGameAtLevelTwo() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Resolves whichever activity the manifest marks as the launcher, then loads its class by
        // name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> cls = Class.forName(launch.getComponent().getClassName());
        // The activity is built with the launch intent itself and cast to ActionBarActivity, so
        // its support action bar title can be read.
        ActionBarActivity activity = (ActionBarActivity) Robolectric.buildActivity(cls.asSubclass(ActionBarActivity.class), launch).setup().get();
        assertEquals(context.getString(R.string.niveau) + " 2 ", activity.getSupportActionBar().getTitle().toString());
    }
}

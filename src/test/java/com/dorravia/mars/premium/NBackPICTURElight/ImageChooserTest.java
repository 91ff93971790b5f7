/*
 * Exercises the picture chooser end to end. Each of the eight grid slots must lie within the
 * screen width, then each slot is filled through a faked GET_CONTENT result whose stream carries a
 * bundled drawable's bytes. The test checks that byte-identical copies and source URIs are stored,
 * that a cancelled pick keeps the old copy, and that a game started through Play asks Picasso only
 * for the copies. Resetting to default pictures clears the paths and brings the bundled img_
 * drawables back.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, then closes the stream, so callers pass in a stream
        // they no longer need.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Clicks the slot, checks that the chooser asked for any image type, then returns the result;
     * a null uri sends no data Intent, as a cancel does.
     */
    private static void pick(ImageChooserActivity chooser, int slot, int result, Uri uri) {
        ((ViewGroup) chooser.findViewById(R.id.gridImages)).getChildAt(slot).performClick();
        Intent request = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(chooser).receiveResult(request, result, uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void eightPickedPicturesAreCopiedAndTheGameShowsThem() throws Exception {
        ImageChooserActivity chooser = Robolectric.setupActivity(ImageChooserActivity.class);
        // Every slot lies inside the screen's width.
        shadowOf(Looper.getMainLooper()).idle();
        int width = chooser.getResources().getDisplayMetrics().widthPixels;
        ViewGroup grid = (ViewGroup) chooser.findViewById(R.id.gridImages);
        for (int i = 0; i < 8; i++) {
            View slot = grid.getChildAt(i);
            int[] at = new int[2];
            slot.getLocationOnScreen(at);
            assertTrue(slot.getWidth() > 0 && at[0] >= 0 && at[0] + slot.getWidth() <= width);
        }
        byte[][] pictures = new byte[8][];
        for (int i = 0; i < 8; i++) {
            // Uses distinct drawables img_0, img_6, up to img_42 (i * 6) as the bytes for slot i.
            pictures[i] = read(chooser.getResources().openRawResource(chooser.getResources().getIdentifier("img_" + (i * 6), "drawable", chooser.getPackageName())));
            Uri uri = Uri.parse("content://pictures/" + i);
            shadowOf(chooser.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pictures[i]));
            pick(chooser, i, Activity.RESULT_OK, uri);
        }
        String[] paths = PrefHandler.readAllImagePath();
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(pictures[i], read(new FileInputStream(paths[i])));
            // Slot i also keeps its source URI under the key i followed by original_Imagepath,
            // e.g. 3original_Imagepath.
            assertEquals("content://pictures/" + i, PrefHandler.readPrefs(i + "original_Imagepath"));
        }
        String first = paths[0];
        // A cancelled pick carries no data, so slot 0 must still point at the same copied file.
        pick(chooser, 0, Activity.RESULT_CANCELED, null);
        assertEquals(first, PrefHandler.readAllImagePath()[0]);

        // The game asks Picasso for the copied files instead of showing the bundled pictures.
        final List<String> requested = new ArrayList<String>();
        // The static singleton is cleared by reflection because setSingletonInstance refuses to
        // replace an instance that already exists.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(chooser).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                // Records the path of each request, so the test can match it against the stored
                // copies.
                requested.add(request.uri.getPath());
                return request;
            }
        }).build());
        Play play = new Play();
        play.newGame();
        play.idle(2500 * 3);
        // Loading (no drawable) or loaded from a file (no resource id): no bundled picture.
        assertTrue(play.picture() <= 0);
        assertFalse(requested.isEmpty());
        assertTrue(Arrays.asList(paths).containsAll(requested));

        // Restoring the default pictures clears the stored paths, so slot 0 reads back null.
        chooser.findViewById(R.id.btn_default_pictures).performClick();
        assertNull(PrefHandler.readAllImagePath()[0]);
        // Pausing and resuming gives the game screen a chance to pick up the cleared pictures
        // before the next game.
        play.controller.pause().resume();
        play.newGame();
        assertTrue(play.activity.getResources().getResourceEntryName(play.picture()).startsWith("img_"));
    }
}

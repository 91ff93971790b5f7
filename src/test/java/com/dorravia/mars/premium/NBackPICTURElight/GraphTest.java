/*
 * Tests the Graph statistics screen through the chart view under android.R.id.content. Games are
 * stored with SavedGames.save. The chart is measured, laid out and drawn on an 800 x 480 bitmap,
 * and the shadow canvas's record of lines and texts is read back. Segments are picked out by
 * series colour and kept only when sloped, which drops grid and legend lines. Filter tests choose
 * a menu item and dialog entry, then rebuild Graph from the intent it starts. Touch tests send
 * built multi-pointer MotionEvents to the chart.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private static View chart(Graph graph) {
        // The content root's first child is the layout, and its first child is the chart, or a
        // TextView when nothing is saved.
        return ((ViewGroup) ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The chart drawn on an 800 x 480 canvas. */
    private static ShadowLegacyCanvas draw(Graph graph) {
        View chart = chart(graph);
        // Measure and layout give the chart its size; GraphView places its plot from getWidth and
        // getHeight.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 480);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    /** The sloped segments drawn in a series' colour, each as its start and end height. */
    private static List<float[]> segments(ShadowLegacyCanvas canvas, int color) {
        List<float[]> segments = new ArrayList<float[]>();
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
            // Grid lines and legend samples are horizontal, so startY != stopY keeps only data
            // segments; a flat data segment would be dropped too.
            if (line.paint.getColor() == color && line.startY != line.stopY) {
                segments.add(new float[]{line.startY, line.stopY});
            }
        }
        return segments;
    }

    private static List<String> texts(ShadowLegacyCanvas canvas) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void save3() {
        // Saved out of order by the second argument; the chart test expects values that rise to
        // the game scoring 100 and fall after it.
        SavedGames.save(0, 3000000L, 3, 50, 50, 0);
        SavedGames.save(1, 1000000L, 2, 0, 50, 0);
        SavedGames.save(2, 2000000L, 2, 100, 100, 100);
    }

    @Test
    public void chartDrawsTheThreeSeriesOldestFirst() {
        save3();
        ShadowLegacyCanvas canvas = draw(Robolectric.setupActivity(Graph.class));
        for (int color : new int[]{Color.RED, Color.BLUE, Color.MAGENTA}) {
            List<float[]> segments = segments(canvas, color);
            assertEquals(2, segments.size());
            // up from the oldest game to the best one, then down to the newest
            assertTrue(segments.get(0)[0] > segments.get(0)[1]);
            assertTrue(segments.get(1)[0] < segments.get(1)[1]);
        }
        List<String> texts = texts(canvas);
        // The title, the legend names and some axis labels must all be among the drawn texts.
        assertTrue(texts.containsAll(java.util.Arrays.asList("N-Back Score", "Score", "Audio", "Image", "0", "100", "3", "7")));
    }

    /** Picks an item in a filter menu's dialog; returns the intent that restarts the chart. */
    private static Intent filter(int menuItem, int item) {
        save3();
        Graph graph = Robolectric.setupActivity(Graph.class);
        shadowOf(graph).clickMenuItem(menuItem);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(graph).getNextStartedActivity();
    }

    @Test
    public void levelFilterKeepsThatLevelOnly() {
        Intent filtered = filter(R.id.filter_menu_level, 0);
        // Item 0 gives TRI 2, the level of two of the three games, which leaves one red segment.
        assertEquals(2, filtered.getIntExtra("TRI", 0));
        ShadowLegacyCanvas canvas = draw(Robolectric.buildActivity(Graph.class, filtered).setup().get());
        assertEquals(1, segments(canvas, Color.RED).size());
        assertTrue(segments(canvas, Color.RED).get(0)[0] > segments(canvas, Color.RED).get(0)[1]);
    }

    @Test
    public void scoreFilterKeepsThatSeriesOnly() {
        // Item 2 keeps only the blue series, with its two segments.
        Intent filtered = filter(R.id.filter_menu_score, 2);
        assertEquals(2, filtered.getIntExtra("FILTRAGE_SCORE", -1));
        ShadowLegacyCanvas canvas = draw(Robolectric.buildActivity(Graph.class, filtered).setup().get());
        assertEquals(2, segments(canvas, Color.BLUE).size());
        assertEquals(0, segments(canvas, Color.RED).size());
        assertEquals(0, segments(canvas, Color.MAGENTA).size());
    }

    @Test
    public void nothingSavedShowsNoDisplay() {
        Graph graph = Robolectric.setupActivity(Graph.class);
        assertEquals(graph.getString(R.string.nodisplay), ((TextView) chart(graph)).getText().toString());
    }

    private static void touch(View chart, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsAndDragScrollsTheGames() {
        for (int i = 0; i < 20; i++) {
            SavedGames.save(i, 1000000L * (i + 1), 2, 50, 50, 50);
        }
        Graph graph = Robolectric.setupActivity(Graph.class);
        View chart = chart(graph);
        // Text 7 is the first x label: the title comes first, then the six y labels.
        assertEquals("0", texts(draw(graph)).get(7));
        touch(chart, MotionEvent.ACTION_DOWN, 300);
        touch(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500);
        // Between the two moves the fingers spread from 300 to 900 pixels apart.
        touch(chart, MotionEvent.ACTION_MOVE, 250, 550);
        touch(chart, MotionEvent.ACTION_MOVE, -50, 850);
        touch(chart, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -50, 850);
        touch(chart, MotionEvent.ACTION_UP, 100);
        // three times closer: 8 games shown from the 8th on
        List<String> zoomed = texts(draw(graph));
        assertEquals(java.util.Arrays.asList("8", "10", "13", "16"), zoomed.subList(7, 11));
        // A 100-pixel drag to the right moves the first game shown from 8 to 6.
        touch(chart, MotionEvent.ACTION_DOWN, 400);
        touch(chart, MotionEvent.ACTION_MOVE, 500);
        touch(chart, MotionEvent.ACTION_UP, 500);
        assertEquals("6", texts(draw(graph)).get(7));
    }
}

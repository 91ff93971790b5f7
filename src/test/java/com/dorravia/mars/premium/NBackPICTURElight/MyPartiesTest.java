/*
 * Checks the saved-games screen. Games written by SavedGames are listed newest first under a count
 * header, with four lines per row. The erase menu wipes them, an empty history shows a single
 * placeholder row, and the plot button starts the Graph activity.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPartiesTest {

    /**
     * Builds row i from the adapter directly, so the text is read without the ListView having laid
     * out its children.
     */
    private static String row(MyParties screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.listView_parties);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mytextview)).getText().toString();
    }

    private static String header(MyParties screen) {
        return ((TextView) screen.findViewById(R.id.tView_parties)).getText().toString();
    }

    @Test
    public void savedGamesAreListedNewestFirstAndErased() {
        // Slot 0 gets the later time and slot 1 the earlier; the counter ends at 1, the last
        // index, yet the header reports 2.
        SavedGames.save(0, 1700000000000L, 3, 50, 40, 60);
        SavedGames.save(1, 1600000000000L, 2, 0, 10, 20);
        MyParties screen = Robolectric.setupActivity(MyParties.class);
        assertEquals("2 TRIES", header(screen));
        ListView list = (ListView) screen.findViewById(R.id.listView_parties);
        assertEquals(2, list.getAdapter().getCount());
        String dual = screen.getString(R.string.pref_dual);
        String[] newest = row(screen, 0).split("\n");
        assertEquals(4, newest.length);
        // Line two holds the level and the dual label with difficulty 2, which SavedGames sets for
        // every game.
        assertEquals("Level: 3   " + dual + ":2", newest[1]);
        assertEquals("A:40% - I:60%", newest[2]);
        assertEquals("Score: 50%", newest[3]);
        assertEquals("Level: 2   " + dual + ":2", row(screen, 1).split("\n")[1]);

        shadowOf(screen).clickMenuItem(R.id.erase_menu);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.activity_parties_scoreList), header(screen));
        // After erasing, the store holds only the counter, reset to -1, so every partie entry is
        // gone.
        assertEquals(1, screen.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getAll().size());
        assertEquals(-1, screen.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getInt("nombre_parties_enregistrees", 0));
    }

    @Test
    public void emptyHistoryShowsNoGames() {
        MyParties screen = Robolectric.setupActivity(MyParties.class);
        assertEquals("0 TRY", header(screen));
        // An empty history still yields one adapter item, the noparties text followed by a
        // newline.
        assertEquals(screen.getString(R.string.noparties) + "\n", ((ListView) screen.findViewById(R.id.listView_parties)).getAdapter().getItem(0));
    }

    @Test
    public void plotButtonOpensTheChart() {
        MyParties screen = Robolectric.setupActivity(MyParties.class);
        screen.findViewById(R.id.btn_plot).performClick();
        assertEquals(Graph.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Shows the games stored in the "SharedPreferences" file as a list, newest first. onCreate reads
 * every stored entry except the counter, parses each value from JSON into a Partie with Gson,
 * sorts them by date, and turns each one into a four-line string. MyAdapter splits those strings
 * back into lines so it can style the date and the final score. The erase menu item wipes the file
 * and resets the counter to -1, and the plot button opens the Graph activity.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyParties extends ActionBarActivity implements
        View.OnClickListener {

    private ListView mRecordedParties_liste;

    private ArrayAdapter<String> mRecordedPartiesAdapter;
    /**
     * Games parsed from preferences; onCreate sorts them in ascending date order.
     */
    private ArrayList<Partie> mTabArrayParties = new ArrayList<Partie>();
    /**
     * The list that MyAdapter reads from, so a change here shows once notifyDataSetChanged is
     * called.
     */
    private ArrayList<String> mTabArrayPartiesString = new ArrayList<String>();

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPrefs;

    ActionBar ab;
    TextView txv_list_parties;
    private int number_of_parties;

    Button btn_plot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parties);
        Resources res = getResources();

        // --- Action bar
        ab = getSupportActionBar();
        ab.setTitle(getApplicationContext().getResources().getString(
                R.string.activity_parties_scoreList));
        txv_list_parties = (TextView) findViewById(R.id.tView_parties);
        btn_plot = (Button) findViewById(R.id.btn_plot);
        btn_plot.setOnClickListener(this);
        // ----- Shared Preferences
        mPrefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        // ----- Liste
        mTabArrayParties.clear();
        // A value of -1 means no games are stored, which is also what eraseListe writes back; any
        // other value makes every non-counter key be parsed as a game.
        number_of_parties = mPrefs.getInt("nombre_parties_enregistrees", -1);
        Map<String, ?> map = mPrefs.getAll();
        if (number_of_parties != -1) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Gson gson = new Gson();

                // Skips the counter key "nombre_parties_enregistrees"; every other key's value
                // must be a Partie JSON string.
                if (!entry.getKey().contains("nombre")) {

                    Partie mTempPartie = gson.fromJson(entry.getValue().toString(), Partie.class);
                    mTabArrayParties.add(mTempPartie);
                }
            }

            // Sorting uses Partie.compareTo, so it orders by date, and each stored game needs a
            // non-null date.
            Collections.sort(mTabArrayParties);
            // The list is sorted oldest first, so walking it backwards puts the newest game at the
            // top of the list.
            for (int i = mTabArrayParties.size() - 1; i >= 0; i--) {
                Partie tempPartie = mTabArrayParties.get(i);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                // Builds four lines: the date, the level and difficulty, the audio and image
                // percentages, and the score. MyAdapter depends on this order and on the "Level: "
                // marker.
                mTabArrayPartiesString.add(
                        dateFormat.format(tempPartie.getMdate())
                                + "\nLevel: " + tempPartie.getmLevel()
                                + "   " + res.getString(R.string.pref_dual) + ":"
                                + tempPartie.getmDifficulty() + "\n" + "A:"
                                + tempPartie.getmScoreAudioPercent() + "% - I:"
                                + tempPartie.getmScoreColorPercent() + "%" + "\n"
                                + "Score: "
                                + tempPartie.getmScorePercent() + "%");

            }
        } else
            mTabArrayPartiesString.add(res.getString(R.string.noparties) + "\n");
        String s = "";
        // The label shows the counter plus one. For example, a counter of 4 gives "5 TRIES", 0
        // gives "1 TRY", and -1 (nothing stored) gives "0 TRY".
        if (number_of_parties > 0) {
            s = "TRIES";
        } else
            s = "TRY";
        txv_list_parties.setText((number_of_parties + 1) + " " + s);
        // ----- Adaptateur
        mRecordedParties_liste = (ListView) findViewById(R.id.listView_parties);
        // The adapter gets the same mTabArrayPartiesString instance, so eraseListe can empty the
        // screen by clearing that list.
        mRecordedPartiesAdapter = new MyAdapter(getApplicationContext(),
                R.layout.item, mTabArrayPartiesString);
        mRecordedParties_liste.setAdapter(mRecordedPartiesAdapter);
        mRecordedPartiesAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_parties, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        switch (item.getItemId()) {
            case R.id.erase_menu:
                eraseListe();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Clears both in-memory lists, then the whole "SharedPreferences" file, not just the games. It
     * then writes the counter back as -1 so the next onCreate shows the no-games message.
     */
    private void eraseListe() {
        // The header goes back to the screen title instead of showing a count.
        txv_list_parties.setText(getResources().getString(R.string.activity_parties_scoreList));
        mTabArrayParties.clear();
        mTabArrayPartiesString.clear();
        mRecordedPartiesAdapter.notifyDataSetChanged();
        mEditor.clear();
        mEditor.putInt("nombre_parties_enregistrees", -1);
        mEditor.commit();
    }

    /**
     * Draws each list string. Only game entries, the ones containing "Level: ", get their text set
     * here, with a bold, accent-coloured date and final score.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        private List<String> mItems;
        private LayoutInflater inflater;

        public MyAdapter(Context context, int viewResourceId, List<String> items) {
            super(context, viewResourceId, items);
            mItems = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public int getPosition(String item) {
            return mItems.indexOf(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = mItems.get(position);
            // A new row view is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.item, parent, false);
            TextView t;

            t = ((TextView) view.findViewById(R.id.mytextview));
            // Rows at even positions (0, 2, 4…) get a light blue background, which gives
            // alternating row colours.
            if (position % 2 == 0) {
                view.setBackgroundColor(Color.parseColor("#BBDEFB"));
            }

            // The accent colour is split into red, green and blue and rebuilt with Color.rgb, so
            // the colour used is always fully opaque.
            int coloraccent = ContextCompat.getColor(getContext(), R.color.colorAccent);

            int red = Color.red(coloraccent); // Color is int here
            int green = Color.green(coloraccent); // Color is int here
            int blue = Color.blue(coloraccent); // Color is int here
            if (item.contains("Level: ")) {
                // Splits on runs of CR/LF. For a game string this gives four parts: lines[0] is
                // the date, lines[1] the level and difficulty, lines[2] the A/I percentages, and
                // the last part the score.
                String[] lines = item.split("[\r\n]+");
                String dateP = lines[0];
                String scoreF = lines[lines.length - 1];
                SpannableString scoreFinal = new SpannableString(scoreF);
                SpannableString datePartie = new SpannableString(dateP);

                // Span flags of 0 apply the colour and bold style over the full length of the
                // date.
                datePartie.setSpan(new ForegroundColorSpan(Color.rgb(red, green, blue)), 0, dateP.length(), 0); // Span to set text color to some RGB value
                datePartie.setSpan(new StyleSpan(Typeface.BOLD), 0, dateP.length(), 0); // make the whole date bold
                scoreFinal.setSpan(new ForegroundColorSpan(Color.rgb(red, green, blue)), 0, scoreF.length(), 0); // Span to set text color to some RGB value
                scoreFinal.setSpan(new StyleSpan(Typeface.BOLD), 0, scoreF.length(), 0);
                t.setText(datePartie);
                t.append(" ");
                t.append("\n");
                t.append(lines[1]);
                t.append("\n");
                t.append(lines[2]);
                t.append("\n");
                t.append(scoreFinal);
            }

            return view;
        }

        @Override
        public void remove(String object) {
            // Removes the entry from mItems and redraws the list.
            mItems.remove(object);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the plot button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_plot:
                Intent intent = new Intent(this, Graph.class);

                startActivity(intent);
                break;

            default:
                break;
        }

    }
}

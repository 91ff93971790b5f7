/*
 * Loads the saved games stored as JSON in the "SharedPreferences" file and sorts them. It can keep
 * only one level, then plots the overall, audio and image percentages as line series on a
 * landscape chart. onCreate reads the filter extras from the launching intent before
 * retrieveScores and createGraph run, because both read tri and filtre_tab. Each menu choice opens
 * a list dialog whose click handler finishes this activity and starts a new Graph with the chosen
 * filter as an extra, so every filter change rebuilds the chart from scratch. When no games
 * remain, a text message is shown instead of the chart.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphView;
import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphView.GraphViewData;
import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphView.LegendAlign;
import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphViewSeries;
import com.dorravia.mars.premium.NBackPICTURElight.graph.LineGraphView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Graph extends ActionBarActivity {
	//dialog
	private static final int DIALOG_ALERT_LEVEL = 139;
	private static final int DIALOG_ALERT_DIFFICULTY = 149;
	private static final int DIALOG_ALERT_SCORE = 129;
	/**
	 * Kept as fields so onPause can dismiss them; dialog_difficulty holds the score-filter dialog.
	 */
	private Dialog dialog_level;
	private Dialog dialog_difficulty;
	// Shared preference
	private SharedPreferences mPrefs;
	private int number_of_parties;
	// Tableau des scores
	private int[] score;
	private int[] scoreAudio;
	private int[] scoreColor;
	// Numbers of games played
	private int arraySize = 0;
	/**
	 * Filled by retrieveScores, then sorted and filtered by level; fillTabsToPlot copies the
	 * plotted values from it.
	 */
	private ArrayList<Partie> mTabArrayParties = new ArrayList<Partie>();
	// ref Level
	private int tri = -1;
	private int difficulty = -1;
	private int filtre = -1;
	private GraphView graphView;
	/**
	 * Index 0 shows the overall score series, 1 the image series and 2 the audio series.
	 */
	private boolean[] filtre_tab;
	LinearLayout layout;
	ActionBar ab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All flags start true, so all three series are shown when no score filter is passed.
		filtre_tab = new boolean[5];
		for (int i = 0; i < filtre_tab.length; i++)
		{
			filtre_tab[i] = true;
		}
		if (getIntent().getExtras() != null)
		{
			// getInt returns 0 when "TRI" is absent, and 0 is mapped to -1, meaning no level
			// filter.
			tri = getIntent().getExtras().getInt("TRI");
			if (tri == 0) {
				tri = -1;
			}
			filtre = getIntent().getExtras().getInt("FILTRAGE_SCORE", -1);
			// With a score filter, every flag is cleared and only the chosen one is set; for
			// example, filtre 2 shows only the audio series. A value outside 0..2 leaves all flags
			// false, so no series is added.
			if (filtre != -1) 
			{
				for (int i = 0; i < filtre_tab.length; i++)
				{
					filtre_tab[i] = false; 
				}
				if (filtre==0){
					filtre_tab[filtre] = true;
				}
				if (filtre==1){
					filtre_tab[filtre] = true;
				}
				if (filtre==2){
					filtre_tab[filtre] = true;
				}
			}
		}
		// Create graph layout
		layout = new LinearLayout(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Order matters: retrieveScores fills and filters the list before createGraph reads it and
		// sets arraySize.
		retrieveScores();
		createGraph();
		// Display graph
		ab = getSupportActionBar();
		ab.setTitle(getApplicationContext().getResources().getString(R.string.chart));
		if( arraySize > 0)
		{
			layout.addView(graphView);
			setContentView(layout);
		}
		else
		{
			TextView t = new TextView(this);
			t.setText(R.string.nodisplay);
			layout.addView(t);
			setContentView(layout);
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both are null until the user picks a menu item, so each is checked first.
		if(dialog_level != null)
			dialog_level.dismiss();
		if(dialog_difficulty != null)
			dialog_difficulty.dismiss();
	}


	private void createGraph()
	{
		// Recomputes arraySize from the filtered list, replacing the count that retrieveScores
		// accumulated.
		fillTabsToPlot(); // arraySize fixed
		int num = arraySize;
		if(arraySize > 0)
		{
			int interval;
			// Picks the spacing of the x labels; for example, 37 games gives interval 5, so 37/5 =
			// 7 horizontal labels.
			if (arraySize <=  10){
				interval = 1;
			} else if (arraySize <= 50) {
				interval = 5;
			} else if (arraySize <= 100){
				interval = 10;
			} else if (arraySize <= 200){
				interval = 20;
			} else if (arraySize <= 400){
				interval = 30;
			} else {
				interval = 60;
			}
			// Score
			GraphViewData[] data = new GraphViewData[num];
			for(int i = 0; i < num ;i++ )
			{
				// x is the game's position in sorted order, and y is its percentage.
				data[i] = new GraphViewData(i,score[i]);
			}
			GraphViewSeries seriesScore = new GraphViewSeries("Score",new GraphViewSeries.GraphViewSeriesStyle(Color.RED, 4), data);
			data = new GraphViewData[num];
			// ScoreAudio
			for(int i = 0; i < num;i++ )
			{
				data[i] = new GraphViewData(i,scoreAudio[i]);
			}
			GraphViewSeries seriesScoreAudio = new GraphViewSeries("Audio",new GraphViewSeries.GraphViewSeriesStyle(Color.BLUE, 2), data);
			// Score Color
			data = new GraphViewData[num];
			for(int i = 0; i < num ;i++ )
			{
				data[i] = new GraphViewData(i,scoreColor[i]);
			}
			GraphViewSeries seriesScoreColor = new GraphViewSeries("Image",new GraphViewSeries.GraphViewSeriesStyle(Color.MAGENTA, 2), data);

			// Graph with integer labels on both axes 
			graphView = new LineGraphView(this,"N-Back Score")
			{
				@Override
				protected String formatLabel(double value, boolean isValueX) {
					// Both branches cut the value to an int, so both axes show whole numbers.
					if (isValueX) {
						return ""+(int)value;
					} else {
						return ""+(int)value;
					}
				}
			};
			// Series are added in the order image, audio, then overall score, as selected by
			// filtre_tab.
			if(filtre_tab[1])
			{
				graphView.addSeries(seriesScoreColor);
			}
			if(filtre_tab[2])
			{
				graphView.addSeries(seriesScoreAudio);
			}	
			if(filtre_tab[0])
			{
				graphView.addSeries(seriesScore);
			}	

			graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.small));

			// The y axis is fixed from 0 to 100 to match the percentage values.
			graphView.setManualYAxisBounds(100, 0);
			graphView.setShowLegend(true);
			graphView.setLegendAlign(LegendAlign.BOTTOM);
			graphView.getGraphViewStyle().setNumHorizontalLabels(arraySize/interval);
			// Scale view and pan
			graphView.setViewPort(0,arraySize+4);
			graphView.setScalable(true);
		}
		else
		{
			// A null graphView makes onCreate show the "no display" text instead.
			graphView = null;
		}
	}
	// Copies the percentages of the retained games into the arrays to plot
	private void fillTabsToPlot()
	{
		arraySize = mTabArrayParties.size();
		score = new int[arraySize]; 
		scoreAudio = new int[arraySize]; 
		scoreColor = new int[arraySize]; 
		for(int i=0; i < arraySize; i++)
		{
			score[i] = mTabArrayParties.get(i).getmScorePercent();
			scoreAudio[i] = mTabArrayParties.get(i).getmScoreAudioPercent();
			scoreColor[i] = mTabArrayParties.get(i).getmScoreColorPercent();
		}
	}
	private void retrieveScores()
	{

		//SharedPreferences retrieval
		mPrefs = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
		Map<String,?> map = mPrefs.getAll();
		// The stored count only serves as a marker that games were saved; -1 means none, and the
		// list stays empty.
		number_of_parties = mPrefs.getInt("nombre_parties_enregistrees", -1);
		Log.d("MyParties", "nombres champ " + map.size());
		if(number_of_parties != -1)
		{
			for(Entry<String, ?> entry : map.entrySet())
			{
				Log.d("list", entry.getValue().toString());

				Gson gson = new Gson(); 
				// Every key not containing "nombre" is parsed as a JSON Partie; the count key is
				// skipped.
				if(!entry.getKey().contains("nombre"))
				{
					Partie mTempPartie = gson.fromJson(entry.getValue().toString(), Partie.class);
					mTabArrayParties.add(mTempPartie);
					arraySize++;
				}
			}
			// Sorting uses Partie's own ordering, which decides the x position of each game.
			classerPartie();
			// Filter by level
			if (tri != -1 ) 
			{
				trierTableauParNiveau();
			}
			// Filter by difficulty
			if (difficulty != -1) 
			{
				trierTableauParDifficulte();
			}

		}
	}
	private void trierTableauParNiveau() 
	{
		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// walked.
		Iterator<Partie> ir = mTabArrayParties.iterator();
		while (ir.hasNext()) {
			Partie p = ir.next();
			if (p.getmLevel() != tri)
			{ 
				ir.remove();
			}
		}
		arraySize = mTabArrayParties.size(); // New size of the tab
	}

	private void trierTableauParDifficulte() 
	{
		Iterator<Partie> ir = mTabArrayParties.iterator();
		while (ir.hasNext()) {
			Partie p = ir.next();
			if (p.getmDifficulty() != difficulty)
			{ 
				ir.remove();
			}
		}
		arraySize = mTabArrayParties.size(); // New size of the tab
	}

	private void classerPartie()
	{
		Collections.sort(mTabArrayParties);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_graph, menu);
		return true;
	}
	// ALERT DIALOG FUNCTION
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.filter_menu_level:
			// showDialog routes to onCreateDialog with this id.
			showDialog(DIALOG_ALERT_LEVEL);
			break;
		case R.id.filter_menu_score:
			showDialog(DIALOG_ALERT_SCORE);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds and shows its dialog itself; the method then returns the superclass
		// result.
		switch(id) {
		case DIALOG_ALERT_SCORE:
			final AlertDialog.Builder scoreBuilder = new AlertDialog.Builder(this);
			scoreBuilder.setTitle(R.string.filter_menu_score).setItems(R.array.array_score_graph, new ItemSelectedOnClickListener_score());
			dialog_difficulty = scoreBuilder.create();
			dialog_difficulty.show();
			break;
		case DIALOG_ALERT_LEVEL:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.filtrage).setItems(R.array.array_level_graph, new ItemSelectedOnClickListener_level()); 
			dialog_level = builder.create();
			dialog_level.show();
			break;
		default:
			// Do nothing
			break;
		}
		return super.onCreateDialog(id);
	}
	private final class ItemSelectedOnClickListener_level implements
	android.content.DialogInterface.OnClickListener 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Selected item index mapped to the level number
			tri = which + 2;
			// Rather than redrawing in place, this activity closes and a fresh one reloads the
			// games with the new extra.
			Graph.this.finish();
			Intent intent = new Intent(Graph.this, Graph.class);
			intent.putExtra("TRI", tri);
			startActivity(intent);

		}
	}
	private final class ItemSelectedOnClickListener_score implements
	android.content.DialogInterface.OnClickListener 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Graph.this.finish();
			Intent intent = new Intent(Graph.this, Graph.class);
			// The chosen index becomes the filtre_tab index: 0 is the overall score, 1 is image
			// and 2 is audio.
			intent.putExtra("FILTRAGE_SCORE", which);
			startActivity(intent);
		}
	}


}

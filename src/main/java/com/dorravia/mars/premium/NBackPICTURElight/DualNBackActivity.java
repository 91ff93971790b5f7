package com.dorravia.mars.premium.NBackPICTURElight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;


public class DualNBackActivity extends ActionBarActivity {


    /**
     * Number of bundled drawables, named img_0 to img_53, that loadData looks up by name.
     */
    public static final int TOTAL_IMAGES = 54;

    /**
     * random_sound ends up holding the clip id, so matches compare clips, not positions: the
     * Russian table holds R.raw.lru twice. Every table has 8 entries.
     */
    private static final int HELLOS_ENG[] = new int[]{
            R.raw.c,
            R.raw.h,
            R.raw.k,
            R.raw.l,
            R.raw.q,
            R.raw.r,
            R.raw.s,
            R.raw.t,
    };
    /**
     * ChooseSound picks from this table when the language code is "fr".
     */
    private static final int HELLOS_FR[] = new int[]{
            R.raw.afr, R.raw.cfr, R.raw.hfr, R.raw.jfr, R.raw.lfr, R.raw.rfr, R.raw.sfr, R.raw.vfr

    };
    private static final int HELLOS_ES[] = new int[]{
            R.raw.bes, R.raw.ees, R.raw.fes, R.raw.hes, R.raw.ies, R.raw.jes, R.raw.les, R.raw.mes

    };
    private static final int HELLOS_RU[] = new int[]{
            R.raw.dru,
            R.raw.hru,
            R.raw.kru,
            R.raw.lru,
            R.raw.lru,
            R.raw.mru,
            R.raw.oru,
            R.raw.pru,
    };
    private static final int HELLOS_DE[] = new int[]{
            R.raw.ade,
            R.raw.bde,
            R.raw.dde,
            R.raw.fde,
            R.raw.hde,
            R.raw.ide,
            R.raw.kde,
            R.raw.pde,

    };
    /**
     * Piano notes used when the language preference is PIANO, which get_Prefs maps to the code
     * "piano".
     */
    private static final int HELLOS_PIANO[] = new int[]{
            R.raw.a4,
            R.raw.b4,
            R.raw.c4,
            R.raw.c5,
            R.raw.d4,
            R.raw.e4,
            R.raw.f4,
            R.raw.g4,
    };
    private static final int[] COLORS_tab = new int[]{
            Color.BLUE,
            Color.BLACK,
            Color.parseColor("#BDBDBD"),
            Color.parseColor("#7CB342"),
            Color.MAGENTA,
            Color.parseColor("#FFB74D"),
            Color.parseColor("#795548"),
            Color.RED,

    };


    /**
     * Shared generator for sound picks and for custom-image indexes; random_j is used for the
     * bundled-image picks.
     */
    private static final Random RANDOM = new Random();

    /**
     * These are static, so the preference handles and the SOUNDS and PATTERN switches are shared
     * by every instance of the activity; get_Prefs reassigns them on each onResume.
     */
    static SharedPreferences mPrefs;
    static SharedPreferences mPrefs_Parties;
    static SharedPreferences.Editor mEditor;
    /**
     * SOUNDS and PATTERN gate every sound or image branch below. The button and score view for a
     * disabled modality are never created, so code that touches buttonSound or bPattern must check
     * the flag first.
     */
    static boolean SOUNDS = true;
    static boolean PATTERN = false;
    /**
     * tabIdImages holds the 54 looked-up drawable ids and tabIdImagesReduced the NBR_RANDOM_IMAGES
     * of them drawn for this session; reduceListImage removes the drawn ids from tabIdImages.
     */
    ArrayList<Integer> tabIdImages = new ArrayList<>();
    ArrayList<Integer> tabIdImagesReduced = new ArrayList<>();
    /**
     * Filled only when every stored custom path is non-null, in which case USE_CUSTOM_IMAGES stays
     * true and onTick draws images from these paths instead of the drawables.
     */
    ArrayList<String> customTabIdImages = new ArrayList<>();
    private boolean USE_CUSTOM_IMAGES = true;
    /**
     * Count of enabled modalities, stored with each game; it is 1 or 2 after get_Prefs.
     */
    private long difficulty_pref = 0;

    /**
     * score gains one per correct press and loses one per wrong press. The four counters split
     * presses by modality and result, and the scoreMax fields count the matches that actually
     * occurred, which is the best score reachable.
     */
    private int score = 0;
    private int sonFaux_count = 0;
    private int sonJuste_count = 0;
    private int patternFausse_count = 0;
    private int patternJuste_count = 0;
    private int scoreMax = 0;
    private int scoreMaxAudio = 0;
    private int scoreMaxPattern = 0;
    private int choix = 1;
    /**
     * Size of the image pool per session. onTick draws indexes 0 to NBR_RANDOM_IMAGES - 1, so with
     * custom images customTabIdImages needs at least this many paths.
     */
    private int NBR_RANDOM_IMAGES = 8;
    /**
     * Stimulus histories: index 0 is the current tick and index k the tick k steps earlier. The 32
     * entries leave room for level 30, the highest the Nplus button allows. Entries are -1 until
     * onTick fills them.
     */
    private int[] memovoc = new int[32];
    private int[] memopattern = new int[32];
    private int random_position = 0;
    /**
     * random_sound holds the last clip id, and random_pattern the last image: a drawable id, or
     * with custom images an index into customTabIdImages. -1 means nothing has been drawn yet.
     */
    private int random_sound = -1;
    private int random_pattern = -1;
    private Random random_j = new Random();
    /**
     * The N of n-back: the history index compared on every tick and on every button press.
     */
    public int level;
    /**
     * Game length and tick period in milliseconds. get_Prefs overwrites both from the preferences,
     * and MyCount and init_progressBar divide one by the other.
     */
    private long COUNTER_ELAPSE_TIME = 50000;
    private long COUNT_DOWN_INTERVAL = 2500;
    /**
     * Grid dimensions. NBR_ITEMS is computed here once, when the field is initialised, and
     * recomputed by setArraySize.
     */
    private int NBR_COLUMNS = 1;
    private int NBR_ROWS = 1;
    private int NBR_ITEMS = NBR_COLUMNS * NBR_ROWS;
    private int ITEM_MARGIN = 25;
    private int itemWidth;
    private ProgressBar progressBar;
    private MediaPlayer mp;
    private MyCount counter;
    private AddSoundTask mySoundAsyncTask;
    private AlertDialog dialog;
    private boolean error_notification_pref;
    private boolean error_notification_buttons__pref;
    private boolean level_on_fly_pref;
    private ImageButton Nplus;
    private ImageButton Nmoins;
    private LinearLayout.LayoutParams layoutParamsButtons;
    private LinearLayout.LayoutParams layoutParamsScoreTxt;
    private Button buttonSound;
    private Button bPattern;
    private TextView sound_txtV;
    private TextView pattern_txtV;
    private LinearLayout layButtons;
    private LinearLayout layTxt;
    ActionBar ab;
    private GridLayout grid;
    private ImageView[] tabItem;
    private Resources resources;
    private String langue_son_pref_langage;
    private Partie mPartie;
    private int scoreRelative = 0;
    private int scoreRelativeAudio = 0;
    private int scoreRelativePattern = 0;
    /**
     * Number of saved games. reset_variables reads it with -1 as the default when nothing is
     * stored, so the first saved game gets the key partie0 and a count of 0.
     */
    private static int nombreDeParties;
    /**
     * Dialog id passed to showDialog; onCreateDialog builds the result dialog for it.
     */
    private static final int DIALOG_ALERT = 109;
    private InterstitialAd interstitial;
    public static final String ORANGE = "#FFB74D";
    public static final String BROWN = "#795548";
    public static final String GREEN_DARK = "#7CB342";
    public static final String GRAY_LIGHT = "#BDBDBD";
    private GoogleApiClient client;

    /**
     * Reads the n-back level from the N extra and falls back to 2 when the extra is missing or
     * outside 1 to 8. It then wires the views and preloads an interstitial whose closing opens the
     * result dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get_Prefs, called from onResume, assigns level again from the preferences after this.
        if (getIntent().getExtras() != null) {
            this.level = getIntent().getExtras().getInt("N");
            if (level <= 0 || level >= 9)
            {
                level = 2;
            }
        } else {
            level = 2;
        }
        setContentView(R.layout.activity_main);
        setup_UIs();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.intersticelPrincipal));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // The ad is shown at the end of a game, so its closing is where the result dialog
                // opens for games routed through the ad.
                DualNBackActivity.this.showDialog(DIALOG_ALERT);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Rebuilds the whole game screen for a fresh session. Any running timer is cancelled and the
     * custom image paths are checked. Then the preferences, image pool, grid, counters, progress
     * bar, buttons and listeners are set up in that order, and the buttons are left disabled.
     * get_Prefs must run before insertButtons_and_scoreText and setup_buttonListeners, because
     * SOUNDS and PATTERN decide which buttons exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (counter != null) {
            counter.cancel();
        }
        USE_CUSTOM_IMAGES = true;
        PrefHandler.setSharedPreferences(getApplicationContext());
        String[] paths = PrefHandler.readAllImagePath();
        // A single null path switches to the bundled drawables; custom images are used only when
        // all paths are present.
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                USE_CUSTOM_IMAGES = false;
                break;
            }

        }
        if (USE_CUSTOM_IMAGES) {
            customTabIdImages = new ArrayList<String>(Arrays.asList(paths));
        }
        get_Prefs();
        loadData();
        setArraySize(this.getResources().getConfiguration().orientation);
        initToolBar(level + " ");
        initGrid();
        reset_variables();
        init_progressBar();
        insertButtons_and_scoreText();
        setup_buttonListeners();
        // No timer is started here; the buttons stay disabled until the first onTick of MyCount
        // enables them.
        disableAllButtons();
    }

    /**
     * Dismisses the result dialog and stops the timer so that no ticks or sounds run while the
     * activity is hidden; onStop and onDestroy repeat the same steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (counter != null) {
            counter.cancel();
        }
    }

    /**
     * Connects the API client and starts an app-indexing view action; onStop ends the same action
     * before disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DualNBack Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.dorravia.mars.premium.NBackPICTURElight/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DualNBack Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.dorravia.mars.premium.NBackPICTURElight/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (counter != null) {
            counter.cancel();
        }

        client.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (counter != null) {
            counter.cancel();
        }
    }

    /**
     * Does nothing when the ad has not finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Looks up img_0 to img_53 by resource name and keeps a random set of NBR_RANDOM_IMAGES
     * distinct ids for this session. getIdentifier returns 0 for a name it cannot find, and that 0
     * is added like any other id.
     */
    private void loadData() {

        if (tabIdImages != null) {
            tabIdImages.clear();
        }
        for (int i = 0; i < TOTAL_IMAGES; i++) {
            String img_str = "img_" + i;
            int idon = getResources().getIdentifier(this.getPackageName() + ":drawable/" + img_str, null, null);
            tabIdImages.add(idon);
        }

        tabIdImagesReduced = reduceListImage(tabIdImages, NBR_RANDOM_IMAGES);
    }

    /**
     * One progress step per tick: with the defaults, 50000 / 2500 - 1 gives a maximum of 19.
     */
    private void init_progressBar() {
        progressBar.setMax((int) ((COUNTER_ELAPSE_TIME / COUNT_DOWN_INTERVAL) - 1));
        progressBar.setProgress(0);

    }

    /**
     * Recreates the answer buttons and their score lines from scratch. Both layouts are cleared
     * first, so repeated onResume calls do not stack views. Only the modalities enabled in
     * get_Prefs get a button, and the first character of each label is underlined.
     */
    private void insertButtons_and_scoreText() {

        layButtons = (LinearLayout) findViewById(R.id.layoutbuttons);
        layoutParamsButtons = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParamsButtons.setMargins(2, 2, 2, 2);
        layTxt = (LinearLayout) this.findViewById(R.id.txView_LineLayout);
        layoutParamsScoreTxt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParamsScoreTxt.gravity = Gravity.FILL_HORIZONTAL;
        layoutParamsScoreTxt.gravity = Gravity.CENTER;
        resources = this.getApplicationContext().getResources();
        sound_txtV = new TextView(this);
        pattern_txtV = new TextView(this);
        layButtons.removeAllViews();
        layTxt.removeAllViews();
        if (SOUNDS) {
            SpannableString strsd = new SpannableString(resources.getString(R.string.BoutonSon));
            strsd.setSpan(new UnderlineSpan(), 0, 1, 0);
            sound_txtV.setLayoutParams(layoutParamsScoreTxt);
            sound_txtV.setGravity(Gravity.CENTER);
            buttonSound = new Button(this);
            buttonSound.setText(strsd);
            buttonSound.setTextColor(Color.WHITE);
            buttonSound.setBackgroundResource(R.drawable.mybutton);
            buttonSound.setLayoutParams(layoutParamsButtons);
            sound_txtV.setLayoutParams(layoutParamsScoreTxt);
            layTxt.addView(sound_txtV);
            layButtons.addView(buttonSound);
        }

        if (PATTERN) {
            SpannableString strcol = new SpannableString(resources.getString(R.string.color));
            strcol.setSpan(new UnderlineSpan(), 0, 1, 0);
            pattern_txtV.setLayoutParams(layoutParamsScoreTxt);
            pattern_txtV.setGravity(Gravity.CENTER);
            bPattern = new Button(this);
            bPattern.setText(strcol);
            bPattern.setTextColor(Color.WHITE);
            bPattern.setBackgroundResource(R.drawable.mybutton);
            bPattern.setLayoutParams(layoutParamsButtons);
            layTxt.addView(pattern_txtV);
            layButtons.addView(bPattern);
        }
    }

    /**
     * Sets the action bar title to the localized level label followed by s.
     */
    private void initToolBar(String s) {
        ab = getSupportActionBar();
        String niveau = getString(R.string.niveau);
        ab.setTitle(niveau + " " + s);

    }


    /**
     * Blocks answers before the timer runs. Only the buttons for enabled modalities exist, hence
     * the checks.
     */
    private void disableAllButtons() {

        if (SOUNDS) {
            buttonSound.setClickable(false);
        }

        if (PATTERN) {
            bPattern.setClickable(false);
        }


    }

    /**
     * Called at the start of every tick, so each stimulus accepts one press per button, since the
     * click listeners disable their button after a press. When button flashing is on, it also
     * resets the green or red label colour left by the previous press.
     */
    private void enableAllButtons() {
        if (SOUNDS) {
            buttonSound.setClickable(true);
        }

        if (PATTERN) {
            bPattern.setClickable(true);
        }

        if (error_notification_buttons__pref) {
            if (SOUNDS) {
                buttonSound.setTextColor(Color.WHITE);
            }
            if (PATTERN) {
                bPattern.setTextColor(Color.WHITE);
            }
        }
    }


    /**
     * Each press compares the current stimulus, held in random_sound or random_pattern, with the
     * history entry level steps back. Example with level 2: if the clips over three ticks are X,
     * Y, X, then on the third tick memovoc[2] is X and a press scores +1, while a press on a
     * non-match scores -1.
     */
    private void setup_buttonListeners() {

        if (SOUNDS) {
            buttonSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (random_sound == memovoc[level]) {

                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, getString(R.string.Sok), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            buttonSound.setTextColor(Color.GREEN);
                        }
                        score++;
                        sonJuste_count++;
                    } else {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, getString(R.string.Sf), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            buttonSound.setTextColor(Color.RED);
                        }
                        score--;
                        sonFaux_count++;
                    }
                    // One press per tick; enableAllButtons on the next tick makes the button
                    // clickable again.
                    buttonSound.setClickable(false);
                }
            });
        }
        if (PATTERN) {
            bPattern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (random_pattern == memopattern[level]) {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, getString(R.string.Cok), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bPattern.setTextColor(Color.GREEN);
                        }
                        score++;
                        patternJuste_count++;

                    } else {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, getString(R.string.Cf), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bPattern.setTextColor(Color.RED);
                        }
                        score--;
                        patternFausse_count++;
                    }

                    bPattern.setClickable(false);
                }
            });
        }

        // A level change takes effect in the next tick's history shift and comparison. The bounds
        // 1 and 30 keep index level inside the 32-entry histories. These buttons are visible only
        // when the level-on-the-fly preference is set.
        Nplus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level < 30) {
                    level++;
                    initToolBar(level + "  ");

                }
            }
        });
        Nmoins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (level > 1) {
                    level--;
                    initToolBar(level + "  ");

                }
            }
        });
    }


    /**
     * Loads every game setting from the default preferences: level, notification styles, sound
     * language, game and tick durations, and which modalities are on. The stored strings go
     * through Integer.parseInt and Long.parseLong, so a non-numeric value throws. The language
     * keys ENG and FR become en and fr through Locale, and the other keys map to fixed codes that
     * ChooseSound matches.
     */
    private void get_Prefs() {
        difficulty_pref = 0;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefs_Parties = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        String level_str = mPrefs.getString("Pref_level_list_key", "2");
        if (level_str != null) {
            level = Integer.parseInt(level_str);
        }
        level_on_fly_pref = mPrefs.getBoolean("Pref_level_on_the_fly", false);
        error_notification_pref = mPrefs.getBoolean("Pref_display_notification", false);
        error_notification_buttons__pref = mPrefs.getBoolean("Pref_display_flash_button", true);
        String listVal_lang = mPrefs.getString("Pref_langage_list_key", "ENG");
        if (listVal_lang != null) {
            if (listVal_lang.equals("ENG")) {
                langue_son_pref_langage = Locale.ENGLISH.getLanguage();
            }

            if (listVal_lang.equals("FR")) {
                langue_son_pref_langage = Locale.FRENCH.getLanguage();

            }

            if (listVal_lang.equals("RU")) {
                langue_son_pref_langage = "ru";

            }
            if (listVal_lang.equals("ES")) {
                langue_son_pref_langage = "es";

            }
            if (listVal_lang.equals("DE")) {
                langue_son_pref_langage = "de";
            }
            if (listVal_lang.equals("PIANO")) {
                langue_son_pref_langage = "piano";
            }
        }
        String listVal_duree = mPrefs.getString("duree_partie_list_key", "" + 50000);
        if (listVal_duree != null) {
            COUNTER_ELAPSE_TIME = Long.parseLong(listVal_duree);
        }
        String listVal_duree_transition = mPrefs.getString("duree_transition_list_key", "" + 2500);
        if (listVal_duree_transition != null) {
            COUNT_DOWN_INTERVAL = Long.parseLong(listVal_duree_transition);
            // A game length under 25 seconds is replaced by the 50 second default. This check runs
            // inside the tick-interval branch, after both values have been read.
            if (COUNTER_ELAPSE_TIME < 25000) {
                COUNTER_ELAPSE_TIME = 50000;
            }
        }
        // Nplus and Nmoins start invisible from setup_UIs and are revealed only here.
        if (level_on_fly_pref) {
            Nplus.setVisibility(View.VISIBLE);
            Nmoins.setVisibility(View.VISIBLE);
        }
        boolean Pref_check_son = mPrefs.getBoolean("Pref_check_son", true);
        boolean Pref_check_color = mPrefs.getBoolean("Pref_check_color", false);
        SOUNDS = Pref_check_son;
        PATTERN = Pref_check_color;
        // The image modality is turned on whatever Pref_check_color holds, so difficulty_pref ends
        // as 2 with sound on and 1 with sound off.
        PATTERN = true;
        if (SOUNDS) {
            difficulty_pref++;
        }
        if (PATTERN) {
            difficulty_pref++;
        }
        if (!(SOUNDS) && !(PATTERN)) {
            PATTERN = true;
            difficulty_pref++;
            mEditor.putBoolean("Pref_check_color", true);
            mEditor.commit();
        }
    }

    /**
     * Finds the progress bar and the level buttons once per onCreate; get_Prefs relies on Nplus
     * and Nmoins having been set here.
     */
    private void setup_UIs() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        Nplus = (ImageButton) findViewById(R.id.Nplus);
        Nmoins = (ImageButton) findViewById(R.id.Nmoins);
        Nmoins.setVisibility(View.INVISIBLE);
        Nplus.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds NBR_ITEMS square ImageViews with a side of itemWidth, each with the border drawable.
     * setArraySize must have run first so that NBR_ITEMS and the grid size agree.
     */
    private void initGrid() {
        setGridParameters(this.getResources().getConfiguration().orientation);
        tabItem = new ImageView[NBR_ITEMS];
        for (int i = 0; i < tabItem.length; i++) {
            tabItem[i] = new ImageView(this);
            tabItem[i].setBackgroundResource(R.drawable.border);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = itemWidth;
            params.width = itemWidth;
            params.setMargins(ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN);
            tabItem[i].setLayoutParams(params);
            grid.addView(tabItem[i], i, params);
        }
    }

    private void setGridParameters(int orientation) {
        grid = (GridLayout) findViewById(R.id.myGrid);
        grid.removeAllViews();
        grid.setColumnCount(NBR_COLUMNS);
        grid.setRowCount(NBR_ROWS);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // The division is integer division. Subtracting 2 × ITEM_MARGIN accounts for the left and
        // right margins. Example: 1080 px wide with 1 column gives 1080 - 50 = 1030.
        itemWidth = screenWidth / NBR_COLUMNS - ITEM_MARGIN * 2;
        // In landscape the side comes from four fifths of the screen height instead: a landscape
        // screen 1080 px high with one row gives 1080 * 4 / 5 - 50 = 814.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            itemWidth = screenHeight * 4 / 5 / NBR_ROWS - ITEM_MARGIN * 2;
        }
    }

    /**
     * Sets every history slot to -1 before a game. It is called from the MyCount constructor, so
     * each new timer starts with empty histories. The loop bound comes from memopattern alone and
     * covers memovoc too because both arrays hold 32 entries.
     */
    private void init_memoTables() {
        for (int i = 0; i < memopattern.length; i++)
        {
            memovoc[i] = -1;
            memopattern[i] = -1;
        }

    }

    private void releaseMediaPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Zeroes the per-game counters and reads the saved-game count so that sauvegardePartie can
     * pick the next key.
     */
    private void reset_variables() {
        score = 0;
        scoreMax = 0;
        scoreMaxAudio = 0;
        scoreMaxPattern = 0;
        sonJuste_count = 0;
        sonFaux_count = 0;
        patternJuste_count = 0;
        patternFausse_count = 0;
        nombreDeParties = mPrefs_Parties.getInt("nombre_parties_enregistrees", -1);
    }

    private void resetScoreTextView() {
        if (SOUNDS) {
            sound_txtV.setText("");
        }
        if (PATTERN) {
            pattern_txtV.setText("");
        }
    }

    /**
     * Builds the end-of-game summary from the percentages set by calculerScores and from the raw
     * score and scoreMax. The dialog is shown here and kept in the dialog field so the lifecycle
     * methods can dismiss it. YES restarts at the current level, and the negative button closes
     * the activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ALERT:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                StringBuilder str = new StringBuilder();
                str.append("Score: " + scoreRelative + "%\n\n");
                if (SOUNDS) {
                    str.append("Audio: " + scoreRelativeAudio + "%\n");

                }
                if (PATTERN) {
                    str.append("Pattern: " + scoreRelativePattern + "%\n");
                }
                str.append("Points: " + score + "\t   Perfection: " + scoreMax + "\n");
                builder.setMessage(str.toString() + "\nContinue ?");
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new OkOnClickListener());
                builder.setNegativeButton(getResources().getString(R.string.exit), new CancelOnClickListener());
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menumain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean b = true;
        Intent intent;
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.action_newgameid:
                // The item stays disabled until the delayed start below completes, so repeated
                // taps cannot queue several timers.
                item.setEnabled(false);

                if (counter != null) {
                    counter.cancel();
                }

                // After 1.2 s this opens another instance of the activity, replaces any timer with
                // a new MyCount built from the current durations, and has countBeforeStart start
                // it 500 ms later.
                Handler handler3 = new Handler(Looper.getMainLooper());
                Runnable r3 = new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(DualNBackActivity.this, DualNBackActivity.class));

                        if (counter != null) {
                            counter.cancel();
                        }
                        counter = new MyCount(COUNTER_ELAPSE_TIME, COUNT_DOWN_INTERVAL, DualNBackActivity.this);
                        countBeforeStart(500);
                        item.setEnabled(true);

                    }
                };
                handler3.postDelayed(r3, 1200);

                break;
            case R.id.action_change_picture:
                intent = new Intent(this, ImageChooserActivity.class);
                startActivity(intent);
                break;
            case R.id.action_settings:
                intent = new Intent(this, Preferences.class);
                startActivity(intent);
                break;

            case R.id.action_exit:
                this.finish();
                break;
            case R.id.buy:
                // Opens the store listing through the market scheme and falls back to the web page
                // when no activity handles that scheme.
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.dorravia.mars.premium.NBackPICTURE")));
                } catch (ActivityNotFoundException activityEx) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.dorravia.mars.premium.NBackPICTURE")
                            ));
                }
                break;
            case R.id.action_stat:
                Intent i = new Intent(this, MyParties.class);
                startActivity(i);
                break;
            case R.id.action_help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    /**
     * Fixes the grid at one row and one column; the landscape swap exchanges the two counts, which
     * leaves a 1 by 1 grid unchanged. It must run before initGrid, which sizes tabItem from
     * NBR_ITEMS.
     */
    private void setArraySize(int orientation) {
        NBR_COLUMNS = 1;
        NBR_ROWS = 1;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int tampon = NBR_ROWS;
            NBR_ROWS = NBR_COLUMNS;
            NBR_COLUMNS = tampon;
        }
        NBR_ITEMS = NBR_ROWS * NBR_COLUMNS;
        tabItem = new ImageView[NBR_ITEMS];
    }

    /**
     * Rewrites the score line of each enabled modality: a prefix in black, the correct count in
     * the primary dark colour and the wrong count in the accent colour. It is called on every tick
     * and at game end, so the lines show the press counts up to that moment.
     */
    public void updateWrongCorrectTextArea() {
        Resources res = getResources();

        if (SOUNDS) {
            SpannableString text0 = new SpannableString("\tA:\t\t");
            SpannableString text1 = new SpannableString(res
                    .getString(R.string.correct)
                    + ":"
                    + sonJuste_count
                    + "\t");
            SpannableString text2 = new SpannableString(res
                    .getString(R.string.wrong)
                    + ":"
                    + sonFaux_count);
            text0.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text0
                    .length(), 0);
            text1.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, text1.length(), 0);

            text2.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.colorAccent)), 0, text2.length(), 0);

            sound_txtV.setText(text0);
            sound_txtV.append(text1);
            sound_txtV.append(text2);
        }
        if (PATTERN) {
            SpannableString text0 = new SpannableString("\tI: \t\t");
            SpannableString text1 = new SpannableString(res
                    .getString(R.string.correct)
                    + ":"
                    + patternJuste_count
                    + "\t");
            SpannableString text2 = new SpannableString(res
                    .getString(R.string.wrong)
                    + ":"
                    + patternFausse_count);
            text0.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text0
                    .length(), 0);
            text1.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, text1.length(), 0);

            text2.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.colorAccent)), 0, text2.length(), 0);

            pattern_txtV.setText(text0);
            pattern_txtV.append(text1);
            pattern_txtV.append(text2);
        }
    }

    /**
     * Picks a random clip from the table for langue_son_pref_langage, which get_Prefs must have
     * set. It returns the raw resource id that AddSoundTask plays.
     */
    private int ChooseSound() {
        // This English pick is what is returned when the language code matches no branch.
        int hello = HELLOS_ENG[RANDOM.nextInt(HELLOS_ENG.length)];
        if (langue_son_pref_langage.equals("en")) {
            hello = HELLOS_ENG[RANDOM.nextInt(HELLOS_ENG.length)];
        } else if (langue_son_pref_langage.equals("fr")) {
            hello = HELLOS_FR[RANDOM.nextInt(HELLOS_FR.length)];
        } else if (langue_son_pref_langage.equals("es")) {
            hello = HELLOS_ES[RANDOM.nextInt(HELLOS_ES.length)];
        } else if (langue_son_pref_langage.equals("ru")) {
            hello = HELLOS_RU[RANDOM.nextInt(HELLOS_RU.length)];
        } else if (langue_son_pref_langage.equals("de")) {
            hello = HELLOS_DE[RANDOM.nextInt(HELLOS_DE.length)];
        } else if (langue_son_pref_langage.equals("piano")) {
            hello = HELLOS_PIANO[RANDOM.nextInt(HELLOS_PIANO.length)];
        }
        // random_sound holds the clip id that is played.
        random_sound = hello;

        return hello;
    }

    /**
     * Copies the percentages computed by Partie into the fields the result dialog shows. It must
     * follow sauvegardePartie, which creates mPartie. The audio and image percentages keep their
     * old values for a disabled modality.
     */
    public void calculerScores() {
        if (mPartie != null) {
            scoreRelative = mPartie.getmScorePercent();
            if (SOUNDS) {
                scoreRelativeAudio = mPartie.getmScoreAudioPercent();
            }
            if (PATTERN) {
                scoreRelativePattern = mPartie.getmScoreColorPercent();
            }
        }

    }

    /**
     * Packs this game's level, difficulty, scores and maxima into a Partie, serialises it with
     * Gson, and stores it under partie plus the incremented count, writing the count in the same
     * commit. Each modality's score is correct presses minus wrong presses: 7 correct and 2 wrong
     * give 5. mEditor is reassigned here to the editor of the games store.
     */
    private void sauvegardePartie() {
        mPartie = new Partie();
        mPartie.setmLevel(level);
        mPartie.setmDifficulty(difficulty_pref);
        mPartie.setmScore(score);
        mPartie.setmScoreMax(scoreMax);
        mPartie.setmScoreAudio(sonJuste_count - sonFaux_count);
        mPartie.setmScoreAudioMax(scoreMaxAudio);
        mPartie.setmScoreColor(patternJuste_count - patternFausse_count);
        mPartie.setmScoreColorMax(scoreMaxPattern);
        mPartie.setMdate(new Date());


        Gson gson = new Gson();
        String gsonParties = gson.toJson(mPartie);
        nombreDeParties++;
        mEditor = mPrefs_Parties.edit();
        mEditor.putInt("nombre_parties_enregistrees", nombreDeParties);
        mEditor.putString("partie" + nombreDeParties, gsonParties);
        mEditor.commit();

    }

    /**
     * Starts the timer after delay milliseconds from a new thread, so the caller returns at once.
     * counter must already be assigned, as the menu handler does just before calling this. An
     * interrupted sleep is printed, and the timer then starts at once.
     */
    private void countBeforeStart(final int delay) {

        Thread trd = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                counter.start();
            }
        });
        trd.start();
    }

    /**
     * Plays the clip whose raw resource id is passed as the first parameter. Each loop pass uses
     * params[0]. The player is stored in the shared mp field and released by its completion
     * listener after playback.
     */
    private class AddSoundTask extends AsyncTask<Integer, String, Void> {

        int varBoucle = 0;
        int indiceLettreAChangerLoc;
        int times;
        int id;
        boolean execution;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            for (Integer a : params) {


                mp = MediaPlayer.create(DualNBackActivity.this, params[0]);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }


    }


    /**
     * Drives one game: each tick advances the histories and shows new stimuli, and onFinish scores
     * and saves the game. downTimerMaxValue is the number of ticks the game length allows and
     * downTimercount counts down from it, so their difference is the number of ticks played.
     */
    public class MyCount extends CountDownTimer {
        int downTimerMaxValue;
        int countDownInterval;
        int downTimercount;
        Activity parent;

        /**
         * Clears the histories and derives the tick count: 50000 ms with 2500 ms ticks gives 20.
         * The cast applies to millisInFuture before the division. With a zero interval both counts
         * stay 0.
         */
        public MyCount(long millisInFuture, long countDownInterval, Activity myActivity) {
            super(millisInFuture, countDownInterval);
            init_memoTables();
            if (countDownInterval != 0) {
                this.countDownInterval = (int) countDownInterval;
                downTimerMaxValue = (int) millisInFuture / this.countDownInterval;
                downTimercount = downTimerMaxValue;
            }
            parent = myActivity;
        }

        public int getCounterValue() {
            return downTimercount;
        }

        public void DownCounter() {
            downTimercount--;
        }

        /**
         * A game with no real matches (scoreMax 0) is not saved, and the activity restarts at the
         * same level. Otherwise the score lines are refreshed, the game is saved and its
         * percentages read, and the result dialog is shown either directly or through the
         * interstitial whose closing opens it.
         */
        @Override
        public void onFinish() {
            if (scoreMax == 0) {
                Toast.makeText(DualNBackActivity.this, getResources().getString(R.string.partie_not_recorded), Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(DualNBackActivity.this, DualNBackActivity.class);
                intent.putExtra("N", level);
                DualNBackActivity.this.startActivity(intent);
            } else {
                updateWrongCorrectTextArea();
                sauvegardePartie();
                calculerScores();
                // Counts 0, 3, 6 and so on take the ad path; with a fresh store the first game has
                // count 0.
                if (nombreDeParties % 3 == 0) {
                    displayInterstitial();
                } else {
                    parent.showDialog(DIALOG_ALERT);
                }
            }

            progressBar.setProgress(0);
        }

        /**
         * Runs once per interval. The order matters: the histories shift first so slot 0 is free,
         * new stimuli then fill slot 0, and only after that is slot 0 compared with slot level.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            enableAllButtons();
            // shift the history so that index "level" holds the stimulus shown N steps ago
            for (int k = level; k > 0; k--)
            {
                if (SOUNDS) {
                    memovoc[k] = memovoc[k - 1];
                }
                if (PATTERN) {
                    memopattern[k] = memopattern[k - 1];
                }
            }
            DownCounter();

            // Bundled images store the drawable id in the history and custom images store the path
            // index. Within one game every entry is the same kind of value, so the matches compare
            // like with like.
            if (PATTERN) {
                if (!USE_CUSTOM_IMAGES) {
                    random_pattern = tabIdImagesReduced.get(random_j.nextInt(NBR_RANDOM_IMAGES));
                    memopattern[0] = random_pattern;

                    tabItem[0].setImageResource(random_pattern);
                    tabItem[0].setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    random_pattern = RANDOM.nextInt(NBR_RANDOM_IMAGES);

                    loadImage(tabItem[0], customTabIdImages.get(random_pattern));
                    memopattern[0] = random_pattern;

                }
            }
            // On the first tick, when the count is one below the maximum, the border drawable is
            // reapplied to every cell.
            if (downTimercount == downTimerMaxValue - 1) {
                for (int i = 0; i < tabItem.length; i++) {
                    tabItem[i].setBackgroundResource(R.drawable.border);
                }
            }

            if (SOUNDS) {

                mySoundAsyncTask = new AddSoundTask();
                mySoundAsyncTask.execute(ChooseSound());
                // This must follow ChooseSound, which sets random_sound. The history then holds
                // clip ids, not table positions.
                memovoc[0] = random_sound;
            }

            // One second after each stimulus the cell is blanked, so the image is visible for
            // about a second of each tick.
            int DELAY1 = 1000;
            Handler handler1 = new Handler(Looper.getMainLooper());
            Runnable r1 = new Runnable() {

                @Override
                public void run() {

                    for (int i = 0; i < tabItem.length; i++) {
                        tabItem[i].setBackgroundColor(Color.TRANSPARENT);
                        tabItem[i].setImageResource(android.R.color.transparent);

                        tabItem[i].setBackgroundResource(R.drawable.border);
                    }
                }
            };
            handler1.postDelayed(r1, DELAY1);

            progressBar.incrementProgressBy(1);

            // Matches are counted only once at least level + 1 ticks have run, so that slot level
            // holds a real stimulus. Example with level 2: after the third tick the played count
            // is 3 > 2, and slot 2 holds the first tick's stimulus. Each counted match raises
            // scoreMax.
            if ((downTimerMaxValue - downTimercount) > level) {
                if (memovoc[0] == memovoc[level] && SOUNDS) {
                    scoreMax++;
                    scoreMaxAudio++;
                }
                if (memopattern[0] == memopattern[level] && PATTERN) {

                    scoreMax++;
                    scoreMaxPattern++;

                }
            }
            updateWrongCorrectTextArea();
        }


    }

    /**
     * Exit button of the result dialog: closes the activity.
     */
    private final class CancelOnClickListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            DualNBackActivity.this.finish();
        }
    }

    /**
     * YES button: relaunches the activity with the current level as the N extra, then cancels this
     * instance's timer.
     */
    private final class OkOnClickListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            DualNBackActivity.this.finish();
            Intent intent = new Intent(DualNBackActivity.this, DualNBackActivity.class);
            intent.putExtra("N", level);
            DualNBackActivity.this.startActivity(intent);
            if (counter != null) {
                counter.cancel();
            }
        }
    }

    /**
     * Resets every cell's background to the border drawable.
     */
    private void clearBg() {
        for (int i = 0; i < tabItem.length; i++) {
            tabItem[i].setBackgroundColor(Color.TRANSPARENT);
            tabItem[i].setBackgroundResource(R.drawable.border);
        }
    }

    /**
     * Returns the portrait or landscape constant, or 0 for any other orientation value.
     */
    public int getScreenOrientation() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE : 0;
    }

    /**
     * Draws nbr_items distinct elements at random by removing each pick from tab, so the caller's
     * list shrinks by nbr_items: 54 ids and 8 picks leave 46 in tab. nbr_items must not exceed
     * tab.size(), because nextInt(0) throws IllegalArgumentException once tab is empty.
     */
    private ArrayList<Integer> reduceListImage(ArrayList<Integer> tab, int nbr_items) {
        Random randomGenerator = new Random();
        ArrayList<Integer> newList = new ArrayList<Integer>();
        for (int i = 0; i < nbr_items; i++) {
            int index = randomGenerator.nextInt(tab.size());
            Integer j = tab.get(index);
            newList.add(j);
            tab.remove(index);
        }

        return newList;
    }

    /**
     * Loads a custom image file into the view with Picasso, scaled to fit and centred inside. It
     * returns false without touching the view when the file does not exist. Load errors after that
     * reach the empty callback and change nothing.
     */
    private boolean loadImage(final ImageView iv, final String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            Picasso.with(this)
                    .load(Uri.fromFile(file))
                    .fit()
                    .centerInside()
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
            return true;
        }
    }
}

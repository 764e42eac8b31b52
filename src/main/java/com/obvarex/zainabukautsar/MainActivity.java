/*
 * Plays a fixed set of bundled audio tracks and shows a matching HTML text page in a WebView, with
 * list selection, next and previous, seeking, repeat and three fixed index ranges played in order.
 * The parallel lists names, murottals and arabics are all read through the shared position field.
 * Each track change stops and releases the old MediaPlayer, creates a new one and then calls
 * initcommands to refresh the panels, the ongoing notification and the time labels. In-app billing
 * is set up in onCreate, and the inventory result either hides the ads or loads them and schedules
 * support reminders. isAsyncInProgress keeps billing calls one at a time, and every exit path
 * cancels the ongoing notification.
 */
package com.obvarex.zainabukautsar;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvarex.zainabukautsar.util.IabHelper;
import com.obvarex.zainabukautsar.util.IabResult;
import com.obvarex.zainabukautsar.util.Inventory;
import com.obvarex.zainabukautsar.util.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The activity serves as its own listener for drawer item selection, audio focus changes and
 * purchase completion; launchPurchase passes this object to the billing helper so that the result
 * reaches onIabPurchaseFinished.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AudioManager.OnAudioFocusChangeListener,
        IabHelper.OnIabPurchaseFinishedListener{
    /**
     * These fields stay null until initView binds them, so onCreate has to call initView before it
     * attaches any click listener.
     */
    private Button
            closebutton,backward, forward, next, previous, 
            buttonPlayPause, repeat, btnshuffle;
    private RelativeLayout container;
    private RelativeLayout textvbutton;
    private LinearLayout webviewlayout;
    private TextView title;
    private WebView arabicfont;
    private SeekBar seekBarProgress;
    private ProgressBar progressBar;
    private TextView
            songCurrentDurationLabel, songTotalDurationLabel;
    /**
     * True while the text panel is hidden; the close button flips it and picks the icon to match.
     */
    private boolean clsbtn = false;
    /**
     * isRepeat and isShuffle are kept apart: turning one on clears the other, and shuffleall
     * clears both after each track change.
     */
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    private boolean isLandscape = false;
    /**
     * Seek step in milliseconds, so 10000 moves the playhead 10 seconds per press of forward or
     * backward.
     */
    private int seekForwardTime = 10000;
    private int seekBackwardTime = 10000;
    private AudioManager mAudioManager;
    /**
     * The three lists are parallel, with 49 entries each (indexes 0 to 48), so index i names,
     * plays and displays the same item; any entry added or removed has to be changed in all three
     * at the same index.
     */
    List<String> names = Arrays.asList(
            "1 - Surat Al-Fatiha", "11 - Surat Hud 1-44", "18 - Surat Al-Kahf",
            "32 - Surat As-Sajdah", "36 - Surat Yasin", "44 - Surat Ad-Dukhan", "55 - Surat Ar-Rahman",
            "56 - Surat Al-Waqi'ah", "67 - Surat Al-Mulk", "71 - Surat Nuh", "73 - Surat Al-Muzzammil",
            "76 - Surat Al-Insan", "78 - Surat An-Naba'", "79 - Surat An-Nazi'at", "80 - Surat 'Abasa",
            "81 - Surat At-Takwir", "82 - Surat Al-Infithar", "83 - Surat Al-Mutaffifin", "84 - Surat Al-Inshiqaq",
            "85 - Surat Al-Buruj", "86 - Surat At-Tariq", "87 - Surat Al-A'la", "88 - Surat Al-Ghashiyah",
            "89 - Surat Al-Fajr", "90 - Surat Al-Balad", "91 - Surat Ash-Shams", "92 - Surat Al-Lail",
            "93 - Surat Ad-Duha", "94 - Surat Ash-Sharh", "95 - Surat At-Tin", "96 - Surat Al-'Alaq",
            "97 - Surat Al-Qadr", "98 - Surat Al-Bayyinah", "99 - Surat Az-Zalzalah", "100 - Surat Al-'Adiyaat",
            "101 - Surat Al-Qari'ah", "102 - Surat At-Takathur", "103 - Surat Al-'Asr", "104 - Surat Al-Humazah",
            "105 - Surat Al-Fil", "106 - Surat Quraish", "107 - Surat Al-Ma'un", "108 - Surat Al-Kauthar",
            "109 - Surat Al-Kafirun", "110 - Surat An-Nasr", "111 - Surat Al-Masad", "112 - Surat Al-Ikhlas",
            "113 - Surat Al-Falaq", "114 - Surat An-Nas");
    /**
     * Raw audio resource ids handed to MediaPlayer.create, in the same order as names.
     */
    List<Integer> murottals = Arrays.asList(
            R.raw.al001, R.raw.al011, R.raw.al018, R.raw.al032, R.raw.al036,
            R.raw.al044, R.raw.al055, R.raw.al056, R.raw.al067, R.raw.al071, R.raw.al073, R.raw.al076, R.raw.al078,
            R.raw.al079, R.raw.al080, R.raw.al081, R.raw.al082, R.raw.al083, R.raw.al084, R.raw.al085, R.raw.al086,
            R.raw.al087, R.raw.al088, R.raw.al089, R.raw.al090, R.raw.al091, R.raw.al092, R.raw.al093, R.raw.al094,
            R.raw.al095, R.raw.al096, R.raw.al097, R.raw.al098, R.raw.al099, R.raw.al100, R.raw.al101, R.raw.al102,
            R.raw.al103, R.raw.al104, R.raw.al105, R.raw.al106, R.raw.al107, R.raw.al108, R.raw.al109, R.raw.al110,
            R.raw.al111, R.raw.al112, R.raw.al113, R.raw.al114);
    List<String> arabics = Arrays.asList(
            "file:///android_asset/web/surat1.htm",
            "file:///android_asset/web/surat11.htm", "file:///android_asset/web/surat18.htm",
            "file:///android_asset/web/surat32.htm", "file:///android_asset/web/surat36.htm",
            "file:///android_asset/web/surat44.htm", "file:///android_asset/web/surat55.htm",
            "file:///android_asset/web/surat56.htm", "file:///android_asset/web/surat67.htm",
            "file:///android_asset/web/surat71.htm", "file:///android_asset/web/surat73.htm",
            "file:///android_asset/web/surat76.htm", "file:///android_asset/web/surat78.htm",
            "file:///android_asset/web/surat79.htm", "file:///android_asset/web/surat80.htm",
            "file:///android_asset/web/surat81.htm", "file:///android_asset/web/surat82.htm",
            "file:///android_asset/web/surat83.htm", "file:///android_asset/web/surat84.htm",
            "file:///android_asset/web/surat85.htm", "file:///android_asset/web/surat86.htm",
            "file:///android_asset/web/surat87.htm", "file:///android_asset/web/surat88.htm",
            "file:///android_asset/web/surat89.htm", "file:///android_asset/web/surat90.htm",
            "file:///android_asset/web/surat91.htm", "file:///android_asset/web/surat92.htm",
            "file:///android_asset/web/surat93.htm", "file:///android_asset/web/surat94.htm",
            "file:///android_asset/web/surat95.htm", "file:///android_asset/web/surat96.htm",
            "file:///android_asset/web/surat97.htm", "file:///android_asset/web/surat98.htm",
            "file:///android_asset/web/surat99.htm", "file:///android_asset/web/surat100.htm",
            "file:///android_asset/web/surat101.htm", "file:///android_asset/web/surat102.htm",
            "file:///android_asset/web/surat103.htm", "file:///android_asset/web/surat104.htm",
            "file:///android_asset/web/surat105.htm", "file:///android_asset/web/surat106.htm",
            "file:///android_asset/web/surat107.htm", "file:///android_asset/web/surat108.htm",
            "file:///android_asset/web/surat109.htm", "file:///android_asset/web/surat110.htm",
            "file:///android_asset/web/surat111.htm", "file:///android_asset/web/surat112.htm",
            "file:///android_asset/web/surat113.htm", "file:///android_asset/web/surat114.htm");

    /**
     * Created in onCreate, disposed and set to null in onDestroy; onActivityResult uses it without
     * a null check.
     */
    private IabHelper mHelper;
    /**
     * A boxed Boolean that stays null until the inventory query succeeds or hideAd sets it to
     * TRUE.
     */
    private Boolean isPurchased;
    /**
     * Request code that launchPurchase passes to launchPurchaseFlow for the purchase screen.
     */
    private final Integer requestCode = 11;
    /**
     * Non-cancelable loading dialog shown in onCreate; createAd, hideAd or the purchased branch of
     * the inventory listener dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Set just before each billing call and cleared first thing in both billing callbacks; while
     * it is true, refreshInventory and launchPurchase log and return instead of starting a second
     * operation.
     */
    private boolean isAsyncInProgress = false;
    /**
     * A single Handler shared by the time-label loops and the Friday alert, so
     * removeCallbacksAndMessages(null) in onDestroy cancels all of them together.
     */
    private Handler handler = new Handler();
    private Runnable alertRunnable;

    /**
     * SharedPreferences file and keys for the donation reminder: the first launch time in
     * milliseconds and a flag that either reminder button sets.
     */
    private static final String PREFS_NAME = "DonationReminderPrefs";
    private static final String KEY_FIRST_LAUNCH_DATE = "FirstLaunchDate";
    private static final String KEY_DONT_REMIND = "DontRemind";
    /**
     * Applied twice in a row in the inventory listener, so the reminder appears about two seconds
     * after the inventory result arrives.
     */
    private static final long DELAY_TIME = 1000; // 1 second
    /**
     * Every postNotification call uses the same channel and notification id, so each new track
     * replaces the single ongoing notification rather than adding another.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    private static final int NOTIFICATION_ID = 1;
    MediaPlayer mediaPlayer;
    ListView lv;
    /**
     * Index of the current track in the three parallel lists; the list click, next, previous and
     * all the range players write it before they rebuild the player.
     */
    int position = 0;
    /**
     * Request code for the POST_NOTIFICATIONS prompt, matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 112;

    /**
     * The order matters: the loading dialog goes up before billing setup can finish, and initView
     * must run before progressBar, arabicfont, lv and the buttons are touched below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AlertDialog.Builder loadingDialog = new AlertDialog.Builder(MainActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.setView(R.layout.layout_loading);
        dialog = loadingDialog.create();
        dialog.show();
        // Billing setup runs asynchronously; only on success does refreshInventory query
        // purchases, and that query's listener decides between hiding the ads and loading them.
        mHelper = new IabHelper(this, getResources().getString(R.string.base64PublicKey));
        mHelper.enableDebugLogging(true, "ZainAbuKautsar");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("IAB", "Problem setting up in-app billing: " + result);
                } else {
                    refreshInventory();
                }
            }
        });
        // initView also creates an idle MediaPlayer, so the first stop and release in
        // setMediaPlayer has an object to act on.
        initView();
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#383737"), PorterDuff.Mode.SRC_IN);
        // Shows the page for index 0 at startup, which matches the initial value of position.
        arabicfont.loadUrl("file:///android_asset/web/surat1.htm");
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream; the system reports later gains and losses to
        // onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Each row inflates custom_item and writes the name into its R.id.menu TextView, so a
        // row's position equals the track index.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_item, R.id.menu, names);
        lv.setAdapter(adapter);
        lv.setBackgroundResource(R.drawable.listviewcolor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // SDK levels above S_V2 (32) are API 33 and later. Those are the levels where
        // POST_NOTIFICATIONS must be requested at runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // shouldShowRequestPermissionRationale returns false when the permission has never
            // been requested, so the prompt appears on first launch; once the user has denied it a
            // single time this returns true and no request is made.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                getNotificationPermission();
            }
        }
        // Back first closes an open drawer; only when the drawer is closed does it ask whether to
        // exit.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Are you sure you want to exit?").setCancelable(
                            true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // removes the notification
                            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                            quitApp();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        //GET TEXT FROM LIST VIEW
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as checked, copies its index into the field, then rebuilds
                // the player; the completion listener has to be set afterwards because
                // setMediaPlayer replaces the MediaPlayer object and a listener on the old one
                // would be lost.
                lv.setItemChecked(position, true);
                MainActivity.this.position = position;
                setMediaPlayer();
                // In plain list playback a finished track only pauses and shows the play icon;
                // nothing advances to the next index.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.pause();
                        buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                });
            }
        });
        //CLOSEBUTTON ON CLICK FUNCTION
        closebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips between hiding and showing the text panel; the icon shows which action the
                // next press will take.
                if (clsbtn) {
                    clsbtn = false;
                    arabic();
                    closebutton.setBackgroundResource(R.drawable.ic_highlight_off_black_24dp);
                } else {
                    clsbtn = true;
                    noarabic();
                    closebutton.setBackgroundResource(R.drawable.ic_eject_black_24dp);
                }
            }
        });
        //PLAY PAUSE BUTTON ON CLICK FUNCTION
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses or resumes the current player and swaps the icon to show the opposite
                // action.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    mediaPlayer.start();
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                }
            }
        });
        //NEXT BUTTON ON CLICK FUNCTION
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMediaPlayer wraps the index, so pressing next on index 48 goes to 49, which
                // becomes 0.
                position++;
                setMediaPlayer();
                buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                closebutton.setBackgroundResource(R.drawable.ic_highlight_off_black_24dp);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.pause();
                        buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                });
            }
        });
        //PREVIOUS BUTTON ON CLICK FUNCTION
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing previous on index 0 goes to -1, which setMediaPlayer wraps to 48.
                position--;
                setMediaPlayer();
                buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                closebutton.setBackgroundResource(R.drawable.ic_highlight_off_black_24dp);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.pause();
                        buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                });
            }
        });
        //SHIFTING BACKWARD BUTTON ON CLICK FUNCTION
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // Clamps at the start: at 4000 ms, 4000 - 10000 is negative, so playback seeks
                    // to 0.
                    mediaPlayer.seekTo(0);
                }
            }
        });
        //SHIFTING FORWARD BUTTON ON CLICK FUNCTION
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
                    // forward song
                    mediaPlayer.seekTo(currentPosition + seekForwardTime);
                } else {
                    // Clamps at the end: for a 60000 ms track at 55000 ms, 65000 is past the
                    // duration, so playback seeks to 60000.
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }
        });
        //REPEAT BUTTON ON CLICK FUNCTION
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles looping on the current player; while looping, MediaPlayer restarts the
                // track at its end instead of calling the completion listener. Turning repeat on
                // also clears the shuffle flag and icon.
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT)
                            .show();
                    repeat.setBackgroundResource(R.drawable.btn_repeat);
                    mediaPlayer.setLooping(false);
                    // Refreshes the total label and the seek bar maximum after the mode change.
                    SetTimeTotal();
                } else {
                    // make repeat to true
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT)
                            .show();
                    // make shuffle to false
                    isShuffle = false;
                    repeat.setBackgroundResource(R.drawable.btn_repeat_focused);
                    btnshuffle.setBackgroundResource(R.drawable.shuffletouch);
                    mediaPlayer.setLooping(true);
                    SetTimeTotal();
                }
            }
        });
        //SHUFFLE BUTTON ON CLICK FUNCTION
        btnshuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonshuffle();
            }
        });
        //SEEK BAR CONTROLLER
        seekBarProgress.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the thumb is released, so dragging does not seek on
                        // every step; progress is in milliseconds because SetTimeTotal sets the
                        // maximum to the duration in milliseconds.
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                });
    }
    /**
     * Despite the name, the enabling branch plays forward through the list in index order, one
     * track per completion, and stops after the last index. The disabling branch also toggles
     * playback and restores the listener that just pauses at the end.
     */
    public void buttonshuffle() {
        if (isShuffle) {
            isShuffle = false;
            btnshuffle.setBackgroundResource(R.drawable.shuffletouch);
            Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT)
                    .show();
            // Turning the mode off pauses if audio is playing and starts it otherwise, with the
            // icon updated to match.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
            } else {
                // Resume song
                mediaPlayer.start();
                buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.pause();
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                }
            });
        } else {
            isShuffle = true;
            buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
            isRepeat = false;
            btnshuffle.setBackgroundResource(R.drawable.shuffletouchfocused);
            repeat.setBackgroundResource(R.drawable.btn_repeat);
            // Sets the seek bar progress to the current position once before playback starts.
            UpdateTimeSong();
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Stops at the last index (48) without wrapping: it pauses, resets the icons
                    // and turns the mode off.
                    if (position != murottals.size() - 1) {
                        isShuffle = true;
                        position++;
                        // The finished player is released before the next one is created from the
                        // advanced index, so only one MediaPlayer exists at a time.
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(MainActivity.this, murottals.get(position));
                        mediaPlayer.start();
                        title.setText(names.get(position));
                        arabicfont.loadUrl(arabics.get(position));
                        initcommands();
                        shuffleall();
                        UpdateTimeSong();
                        // shuffleall, called just before, has set isShuffle back to false, so this
                        // recursive call takes the enabling branch and installs the advancing
                        // listener on the new player; this chain continues one track per
                        // completion.
                        buttonshuffle();
                    } else {
                        buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                        btnshuffle.setBackgroundResource(R.drawable.shuffletouch);
                        isShuffle = false;
                        Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT)
                                .show();
                        mediaPlayer.pause();
                    }
                }
            });
        }
    }
    /**
     * Stops and releases the current player and builds a new one for position, wrapping at both
     * ends. It then refreshes the title, the text page, the panels, the notification and the time
     * labels. Callers change position first.
     */
    public void setMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
        // With 49 tracks the valid range is 0 to 48: an index of 49 becomes 0 and -1 becomes 48,
        // and any other value is used as given.
        if (position > murottals.size() - 1) {
            position = 0;
        } else if (position < 0) {
            position = murottals.size() - 1;
        }
        // create returns a player that is already prepared, which is why start can follow at once.
        mediaPlayer = MediaPlayer.create(this, murottals.get(position));
        mediaPlayer.start();
        title.setText(names.get(position));
        arabicfont.loadUrl(arabics.get(position));
        initcommands();
        shuffleall();
        UpdateTimeSong();
    }
    /**
     * Runs after every track change. It posts the notification, shows the controls, title and text
     * panels, shows the spinner that the WebView client hides when the page loads, scrolls the
     * text back to the top, sets the total time and starts a time-label loop. Each TimeDuration
     * call posts a separate repeating runnable; onDestroy removes all of them.
     */
    public void initcommands() {
        postNotification();
        showControls();
        surahtitle();
        arabic();
        showclsbtn();
        progressbar();
        arabicfont.scrollTo(0, 0);
        SetTimeTotal();
        TimeDuration();
    }
    //SHUFFLE 1 THREE FUNCTION
    public void shuffle1() {
        mediaPlayer.stop();
        mediaPlayer.release();
        Toast.makeText(getApplicationContext(), "Shuffle Al-Fatiha - Al-Yasin", Toast.LENGTH_SHORT)
                .show();
        position = 0;
        mediaPlayer = MediaPlayer.create(this, murottals.get(0));
        title.setText(names.get(0));
        arabicfont.loadUrl(arabics.get(0));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        // Called after initcommands so the repeat and shuffle flags and icons show plain playback;
        // a player fresh from create does not loop, so that state is accurate.
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Index 4 is the last in this range: finishing it pauses instead of advancing, so
                // the chain runs 0, 1, 2, 3, 4 and then stops.
                if (position != 4) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle11();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    /**
     * Same as shuffle1 but without resetting the index or showing a toast; it builds a player for
     * the current position and reinstalls its own completion listener, so every completion moves
     * one step until index 4.
     */
    public void shuffle11() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, murottals.get(position));
        title.setText(names.get(position));
        arabicfont.loadUrl(arabics.get(position));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (position != 4) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle11();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    //SHUFFLE 2 THREE FUNCTION
    public void shuffle2() {
        mediaPlayer.stop();
        mediaPlayer.release();
        Toast.makeText(getApplicationContext(), "Shuffle Ad-Dukhan - Al-Insan", Toast.LENGTH_SHORT)
                .show();
        position = 5;
        mediaPlayer = MediaPlayer.create(this, murottals.get(5));
        title.setText(names.get(5));
        arabicfont.loadUrl(arabics.get(5));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Index 11 ends this range; for example, after 10 finishes, 11 is played and its
                // completion pauses.
                if (position != 11) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle22();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    /**
     * Rebuilds the player for the current position and reinstalls the listener that advances until
     * index 11.
     */
    public void shuffle22() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, murottals.get(position));
        title.setText(names.get(position));
        arabicfont.loadUrl(arabics.get(position));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (position != 11) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle22();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    //SHUFFLE 3 THREE FUNCTION
    public void shuffle3() {
        mediaPlayer.stop();
        mediaPlayer.release();
        Toast.makeText(getApplicationContext(), "Shuffle An-Naba' - An-Nas", Toast.LENGTH_SHORT)
                .show();
        position = 12;
        mediaPlayer = MediaPlayer.create(this, murottals.get(12));
        title.setText(names.get(12));
        arabicfont.loadUrl(arabics.get(12));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // 48 is the last index of the list, so this range ends exactly at the final track.
                if (position != 48) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle33();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    /**
     * Rebuilds the player for the current position and reinstalls the listener that advances until
     * index 48.
     */
    public void shuffle33() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, murottals.get(position));
        title.setText(names.get(position));
        arabicfont.loadUrl(arabics.get(position));
        mediaPlayer.start();
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
        initcommands();
        shuffleall();
        UpdateTimeSong();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (position != 48) {
                    position++;
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.start();
                    initcommands();
                    shuffleall();
                    UpdateTimeSong();
                    shuffle33();
                } else {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    mediaPlayer.pause();
                }
            }
        });
    }
    //SHUFFLE ALL FOR SHUFFLE 1, 2, 3
    public void shuffleall() {
        isRepeat = false;
        isShuffle = false;
        btnshuffle.setBackgroundResource(R.drawable.shuffletouch);
        closebutton.setBackgroundResource(R.drawable.ic_highlight_off_black_24dp);
        repeat.setBackgroundResource(R.drawable.btn_repeat);
        buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
    }
    private void initView() {
        closebutton = findViewById(R.id.closebtn);
        mediaPlayer = new MediaPlayer();
        backward = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);
        buttonPlayPause = findViewById(R.id.playpausebutton);
        repeat = findViewById(R.id.repeat);
        btnshuffle = findViewById(R.id.shuffle);
        seekBarProgress = findViewById(R.id.seek_bar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        title = findViewById(R.id.gettitle);
        arabicfont = findViewById(R.id.arabicfont);
        lv = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        textvbutton = findViewById(R.id.textvbuttonlayout);
        WebSettings settingsWeb = arabicfont.getSettings();
        settingsWeb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settingsWeb.setBuiltInZoomControls(true);
        settingsWeb.setSupportZoom(true);
        settingsWeb.setDisplayZoomControls(false);
        settingsWeb.setJavaScriptEnabled(true);
        settingsWeb.setAllowFileAccess(false);

        arabicfont.setWebChromeClient(new WebChromeClient());
        // Hides the spinner when a page finishes or an error is reported; progressbar shows it
        // again before each new load.
        arabicfont.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the one-time support reminder with a custom title and message view; it cannot be
     * dismissed by tapping outside, so one of the two buttons closes it.
     */
    private void showDonationReminder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getText(R.string.dialog_info_buy));
        title.setPadding(10, 20, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);

        builder.setCustomTitle(title);

        TextView message = new TextView(this);
        message.setText(R.string.message);
        message.setPadding(20, 20, 20, 20);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.BLACK);
        message.setTextSize(16);

        builder.setView(message);
        builder.setCancelable(false);
        // Both buttons set DontRemind, so once either is pressed the delayed check in the
        // inventory listener never shows this dialog again; SUPPORT also starts the purchase flow
        // first.
        builder.setPositiveButton("SUPPORT", (dialog, id) -> {
            launchPurchase();
            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_DONT_REMIND, true);
            editor.apply();
            dialog.dismiss();
        });
        builder.setNeutralButton("BATAL", (dialog, id) -> {
            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_DONT_REMIND, true);
            editor.apply();
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Splits the duration in milliseconds into h:mm:ss. Example: 3725000 ms gives 3725 s, hours
     * 3725 / 3600 = 1, minutes 3725 / 60 - 60 = 2, seconds 3725 - 3600 - 120 = 5, shown as
     * "1:02:05".
     */
    private void SetTimeTotal() {
        final int totalDurationInSeconds =
                mediaPlayer.getDuration() / 1000;
        final int totalDurationFinalHour =
                totalDurationInSeconds / 3600;
        final int totalDurationFinalMinute =
                totalDurationInSeconds / 60 - totalDurationFinalHour * 60;
        final int totalDurationFinalSeconds =
                totalDurationInSeconds - totalDurationFinalHour * 3600 - totalDurationFinalMinute * 60;
        final String timeTotal =
                String.format("%d:%02d:%02d",
                        totalDurationFinalHour,
                        totalDurationFinalMinute, totalDurationFinalSeconds);
        songTotalDurationLabel.setText(timeTotal);
        // The seek bar maximum is set in milliseconds so that it uses the same units as
        // getCurrentPosition and seekTo.
        seekBarProgress.setMax(mediaPlayer.getDuration());
    }
    //TIME DURATION
    public void TimeDuration() {
        // The first tick comes after 100 ms and each later one 500 ms after the previous; every
        // tick reads whichever MediaPlayer the field holds at that moment, so the loop keeps
        // working across track changes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Updating the time for the current song's duration
                final int currentDurationInSeconds =
                        mediaPlayer.getCurrentPosition() / 1000;
                final int currentDurationFinalHour =
                        currentDurationInSeconds / 3600;
                final int currentDurationFinalMinute =
                        currentDurationInSeconds / 60 - currentDurationFinalHour * 60;
                final int currentDurationFinalSeconds =
                        currentDurationInSeconds - currentDurationFinalHour * 3600 - currentDurationFinalMinute * 60;
                final String timeCurrent =
                        String.format("%d:%02d:%02d", currentDurationFinalHour,
                                currentDurationFinalMinute, currentDurationFinalSeconds);
                songCurrentDurationLabel.setText(timeCurrent);
                seekBarProgress.setProgress(
                        mediaPlayer.getCurrentPosition());
                // Reposts itself with no stop condition here, so the loop runs until onDestroy
                // clears the handler.
                handler.postDelayed(this, 500);
            }
        }, 100);
    }
    /**
     * Sets the seek bar progress immediately from the current position; the steady updates come
     * from the TimeDuration loop.
     */
    private void UpdateTimeSong() {
        seekBarProgress.setProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 500);
            }
        }, 100);
    }
    //SHOW ACTION BAR
    public void showControls() {
        // container is first looked up here rather than in initView; the layout is made visible
        // only if it is GONE, so an INVISIBLE state is left unchanged.
        container = findViewById(R.id.layoutId);
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
    }
    //SHOW ARABIC TITLE
    public void surahtitle() {
        textvbutton = findViewById(R.id.textvbuttonlayout);
        if (textvbutton.getVisibility() == View.GONE) {
            textvbutton.setVisibility(View.VISIBLE);
        }
    }
    //SHOW ARABIC LINEAR LAYOUT
    public void arabic() {
        // Reopens the text panel on every track change, even if the close button had hidden it.
        webviewlayout = findViewById(R.id.webviewlay);
        if (webviewlayout.getVisibility() == View.GONE) {
            webviewlayout.setVisibility(View.VISIBLE);
        }
    }
    //SHOW PROGRESS BAR
    public void progressbar() {
        // Made visible before each page load; the WebView client's onPageFinished or
        // onReceivedError hides it again.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }
    //HIDE ARABIC LINEAR LAYOUT
    public void noarabic() {
        webviewlayout = findViewById(R.id.webviewlay);
        webviewlayout.setVisibility(View.GONE);
    }
    //SHOW CLOSE BUTTON
    public void showclsbtn() {
        closebutton = findViewById(R.id.closebtn);
        closebutton.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The orientation item is hidden on SDK levels above UPSIDE_DOWN_CAKE (34), that is API 35
        // and later, and shown on all others.
        MenuItem orientationMenu = menu.findItem(R.id.orientation);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            orientationMenu.setVisible(false);
        } else {
            orientationMenu.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.orientation) {
            // Each tap flips between portrait and landscape and updates the icon.
            if (isLandscape) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                item.setIcon(R.drawable.ic_stay_current_portrait_white_24dp);
            } else {
                isLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                item.setIcon(R.drawable.ic_stay_current_landscape_white_24dp);
            }
            return true;
        } else if (item.getItemId() == R.id.shuffle1) {
            // Each range item replaces whatever is playing and starts that range at its first
            // index.
            shuffle1();
            return true;
        } else if (item.getItemId() == R.id.shuffle2) {
            shuffle2();
            return true;
        } else if (item.getItemId() == R.id.shuffle3) {
            shuffle3();
            return true;
        } else if (item.getItemId() == R.id.increasearabicfont) {

            // Text zoom is a percentage that defaults to 100; each press adds 10, so 100 becomes
            // 110 and then 120.
            WebSettings webSettings = arabicfont.getSettings();
            int textSize = webSettings.getTextZoom();
            webSettings.setTextZoom(textSize + 10);

            return true;
        } else if (item.getItemId() == R.id.decreasearabicfont) {

            WebSettings webSettings = arabicfont.getSettings();
            int textSize = webSettings.getTextZoom();
            // Each press subtracts 10 percent, so 100 becomes 90; no lower limit is applied here.
            webSettings.setTextZoom(textSize - 10);

            return true;
        } else if (item.getItemId() == R.id.donate) {
            buyClick();
            return true;
        } else if (item.getItemId() == R.id.webapp_exit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setCancelable(
                    true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // removes the notification
                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    quitApp();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // The exit branch does not return early, so after showing its dialog it falls through to
        // the superclass call, the same as any id not handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the store app's market scheme first; if no app can handle it, startActivity throws
     * ActivityNotFoundException and the web address is opened instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        // Produces "<base>?id=<this package name>". NO_HISTORY keeps the store page out of the
        // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

        intent.addFlags(flags);

        return intent;
    }

    /**
     * Every branch falls through to closing the drawer and returning true, so selecting any item,
     * including exit, closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.rate_us) {
            rateApp();
        } else if (id == R.id.updateapp) {
            try {
                // Opens a developer listing through the market scheme, with the same web fallback
                // pattern as rateApp when no app handles that scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=com.obvarex.zainabukautsar")));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obvarex.zainabukautsar")));
            }
        } else if (id == R.id.donateus) {
            buyClick();
        } else if (id == R.id.moreapps) {
            startActivity(new Intent(MainActivity.this, MoreApps.class));
        } else if (id == R.id.share_app) {
            // Shares a plain-text store link through the system chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvarex.zainabukautsar");
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "Share"));
        } else if (id == R.id.sendemail) {
            // ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject is
            // filled in and the body is left empty.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","developer@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Zain Abu Kautsar");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send Email..."));
        } else if (id == R.id.keluar) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setCancelable(
                    true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // removes the notification
                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    quitApp();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The path for users without the purchase: it loads the banner and closes the loading dialog.
     */
    private void createAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        dialog.dismiss();
    }

    /**
     * Marks the purchase and removes the banner on the UI thread; the loading dialog is dismissed
     * only when the ad view exists in the layout.
     */
    private void hideAd() {
        isPurchased = Boolean.TRUE;
        AdView hideAdView = findViewById(R.id.adView);
        runOnUiThread(new Runnable() {
            public void run() {
                if (null != hideAdView) {
                    hideAdView.setEnabled(false);
                    hideAdView.setVisibility(View.GONE);
                    hideAdView.destroy();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // The busy flag is cleared before the result is checked, so a failed or cancelled purchase
        // does not block later billing calls.
        endAsyncOperation();
        if (result.isFailure()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (info.getSku().equals(getResources().getString(R.string.SKU_ADS))) {
            Toast.makeText(this, "Purchase Successful!, Ads Removed", Toast.LENGTH_SHORT).show();
            hideAd();
        }
    }

    /**
     * Handles the result of refreshInventory. A failed query loads ads. Owning SKU_ADS hides ads
     * and two menu items. Otherwise the code schedules the donation reminder and the Friday alert
     * and then loads ads.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            endAsyncOperation();
            if (result.isFailure()) {
                createAd();
            } else {
                isPurchased = inventory.hasPurchase(getResources().getString(R.string.SKU_ADS));
                if (isPurchased) {
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    Menu menu = toolbar.getMenu();
                    // Items are hidden by position, the fourth toolbar item and the second drawer
                    // item, so reordering either menu resource changes which items disappear.
                    MenuItem item = menu.getItem(3);
                    item.setVisible(false);
                    hideAd();
                    NavigationView navigationView = findViewById(R.id.nav_view);
                    Menu drawerMenu = navigationView.getMenu();
                    MenuItem drawerItem = drawerMenu.getItem(1);
                    drawerItem.setVisible(false);
                    dialog.dismiss();
                } else {
                    new Handler()
                            .postDelayed(() -> {
                                SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                // -1 marks that no launch time has been stored yet; it is replaced
                                // by the current time on the first check.
                                long firstLaunchDate = preferences.getLong(KEY_FIRST_LAUNCH_DATE, -1);
                                boolean dontRemind = preferences.getBoolean(KEY_DONT_REMIND, false);
                                // If it's the first launch, save the current time
                                if (firstLaunchDate == -1) {
                                    firstLaunchDate = System.currentTimeMillis();
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putLong(KEY_FIRST_LAUNCH_DATE, firstLaunchDate);
                                    editor.apply();
                                }
                                // Check if 3 days have passed since the first launch
                                long threeDays = 3 * 24 * 60 * 60 * 1000; // 3 days in milliseconds
                                long currentTime = System.currentTimeMillis();
                                if ((currentTime - firstLaunchDate) >= threeDays && !dontRemind) {
                                    new Handler().postDelayed(() ->{
                                        // The second delay can end after the activity has closed,
                                        // so the dialog is shown only while the activity is still
                                        // alive.
                                        if(!isFinishing() && !isDestroyed()){
                                            showDonationReminder();
                                        }
                                    }, DELAY_TIME);
                                }
                            }, DELAY_TIME);
                    // On Fridays the alert is shown once per day: at once if it is already 15:00
                    // or later, otherwise at 15:00 through the shared handler.
                    if (isFriday() && !hasAlertBeenShownToday()) {
                        long delayMillis = getDelayUntilAsr();
                        if (delayMillis <= 0) {
                            showSupportDialog();
                        } else {
                            scheduleAlert(delayMillis);
                        }
                    }
                    createAd();
                }
            }
        }
    };

    /**
     * Refuses to start while another billing call is pending; otherwise it marks the helper busy
     * and queries the inventory, and mGotInventoryListener clears the flag.
     */
    private void refreshInventory() {
        if (isAsyncInProgress) {
            Log.e("IAB", "Async operation in progress, cannot refresh inventory");
            return;
        }
        startAsyncOperation();
        mHelper.queryInventoryAsync(false, mGotInventoryListener);
    }

    /**
     * Same guard as refreshInventory; onIabPurchaseFinished clears the busy flag once the purchase
     * screen returns through onActivityResult.
     */
    private void launchPurchase() {
        if (isAsyncInProgress) {
            Log.e("IAB", "Async operation in progress, cannot launch purchase");
            return;
        }
        startAsyncOperation();
        mHelper.launchPurchaseFlow(this, getResources().getString(R.string.SKU_ADS),
                requestCode, this);
    }

    /**
     * Both setters synchronize on the activity, so they are serialized with each other.
     */
    private synchronized void startAsyncOperation() {
        isAsyncInProgress = true;
    }

    private synchronized void endAsyncOperation() {
        isAsyncInProgress = false;
    }

    private boolean isFriday() {
        Calendar calendar = Calendar.getInstance();
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        return dow == Calendar.FRIDAY;
    }

    /**
     * Returns the milliseconds from now until today at 15:00:00, or 0 once that time has passed.
     * Example: at 13:30:00 it returns 5,400,000 (1.5 hours).
     */
    private long getDelayUntilAsr() {
        Calendar now = Calendar.getInstance();
        Calendar asrTime = Calendar.getInstance();
        asrTime.set(Calendar.HOUR_OF_DAY, 15); // Set the time to 3:00 PM
        asrTime.set(Calendar.MINUTE, 0);
        asrTime.set(Calendar.SECOND, 0);

        if (now.after(asrTime)) {
            return 0; // It's already past 3:00 PM
        } else {
            return asrTime.getTimeInMillis() - now.getTimeInMillis();
        }
    }

    /**
     * Posted on the shared handler, so onDestroy removes it if the activity closes before 15:00;
     * the lifecycle check covers a run during finishing.
     */
    private void scheduleAlert(long delayMillis) {
        alertRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    showSupportDialog();
                }
            }
        };
        handler.postDelayed(alertRunnable, delayMillis);
    }

    /**
     * Builds the Friday support dialog with the same custom title and message style as
     * showDonationReminder; SUPPORT starts the purchase flow and BATAL only closes it.
     */
    private void showSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("Hari ini Jumat!");
        title.setPadding(10, 20, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);

        builder.setCustomTitle(title);

        TextView message = new TextView(this);
        message.setText("Alhamdulillah hari ini Jum'at. Jangan lupa berdoa, shalawat dan salam kepada Nabi, dan jika Anda merasa terbantu dengan aplikasi ini dan ingin menghapus iklan selamanya, Anda dapat mengeklik tombol SUPPORT. Jazakumullahu khairan!");
        message.setPadding(20, 20, 20, 20);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.BLACK);
        message.setTextSize(16);

        builder.setView(message);
        builder.setCancelable(false);
        builder.setPositiveButton("SUPPORT", (dialog, id) -> {
            launchPurchase();
            dialog.dismiss();
        });
        builder.setNeutralButton("BATAL", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();

        // Record that the alert has been shown today
        setAlertShownToday();
    }

    /**
     * Compares the stored day-of-year number with today's; the default of 0 never matches because
     * DAY_OF_YEAR starts at 1.
     */
    private boolean hasAlertBeenShownToday() {
        SharedPreferences prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        // Stored value is the day of the year the alert was last shown
        long lastAlertTime = prefs.getLong("lastAlertTime", 0);

        Calendar todayCalendar = Calendar.getInstance();

        return todayCalendar.get(Calendar.DAY_OF_YEAR) == lastAlertTime;
    }

    private void setAlertShownToday() {
        SharedPreferences prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar todayCalendar = Calendar.getInstance();
        // Stores the int day of the year (1 to 366) as a long under the key that
        // hasAlertBeenShownToday reads.
        editor.putLong("lastAlertTime", todayCalendar.get(Calendar.DAY_OF_YEAR));
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing helper and nulls it, then the player, the audio focus and the
        // polling loops. The ongoing notification is cancelled with them.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        handler.removeCallbacksAndMessages(null);
        mAudioManager.abandonAudioFocus(this);
        mediaPlayer.release();
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at the returned result; only a result it does
        // not handle is passed to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Confirmation dialog opened from the toolbar and drawer donate items; unlike the reminder,
     * its buttons leave the DontRemind flag unchanged.
     */
    public void buyClick() {
        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.dialog_info_buy))
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.message)
                .setPositiveButton(getText(R.string.dialog_about_buy), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchPurchase();
                    }
                })
                .setNeutralButton(getText(R.string.dialog_exit_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Each case refreshes the total time and posts another TimeDuration loop. Gain resumes a
     * paused player at full volume. A lasting loss always pauses. A transient loss pauses only if
     * audio is playing. The duck case keeps playing at volume 1.0.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    mediaPlayer.setVolume(1.0f, 1.0f); // set volume back to normal
                }
                SetTimeTotal();
                TimeDuration();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost the focus for an indefinite amount of time
                mediaPlayer.pause();
                buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                SetTimeTotal();
                TimeDuration();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Temporarily lost focus but expect to regain focus soon
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                buttonPlayPause.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                SetTimeTotal();
                TimeDuration();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer.isPlaying()) {
                    buttonPlayPause.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                }
                // Volume stays at 1.0 in the duck case, so playback continues at full level while
                // another app holds transient focus.
                mediaPlayer.setVolume(1.0f, 1.0f);
                SetTimeTotal();
                TimeDuration();
                break;
        }
    }

    /**
     * Cancels notifications, finishes every activity in this task, then ends the process with
     * System.exit.
     */
    public void quitApp() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        finishAffinity();
        System.exit(0);
    }

    public void getNotificationPermission(){
        try {
            //Request permission
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
            }
        }catch (Exception e){
            System.out.println("Alarm not allowed in getNotifiPerm");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE){
            // The grantResults array can be empty when the request is interrupted, so its length
            // is checked before index 0 is read; any other outcome shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                System.out.println("Alarm allowed in onReqPerm");
            }else{
                System.out.println("Alarm not allowed in onReqPerm");
                Toast.makeText(getApplicationContext(),
                        "Notification will not be seen", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void postNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating a channel that already exists with this id does not
        // create a second one, so calling this on every track change is allowed. IMPORTANCE_LOW
        // posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Zain Abu Kautsar");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // setOngoing keeps the user from swiping the notification away; quitApp, the exit dialogs
        // and onDestroy cancel it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Zain Abu Kautsar")
                .setShowWhen(false)
                .setOngoing(true);

        // MAIN with LAUNCHER makes a tap bring the existing task forward, as the launcher icon
        // does.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23 and is used there; on API 31 and later a PendingIntent
        // has to declare mutability, while older releases use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        // Reusing NOTIFICATION_ID replaces the previous notification, so only one is ever shown.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}

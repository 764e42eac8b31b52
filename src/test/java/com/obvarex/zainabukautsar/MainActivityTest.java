/*
 * Drives MainActivity through its UI under Robolectric and checks what the user would see and the
 * state the player, notification and audio focus end up in. Each test fixes how long every media
 * source lasts, then start() builds a new activity and runs three seconds of fake main-looper time
 * so delayed posts, such as the billing query, have answered; each action helper idles zero so the
 * work it posts runs before the assertions. Several starts in one test share the app's
 * SharedPreferences and Robolectric's list of shown dialogs, so dialog counts are compared against
 * a baseline. InAppBillingService.OWNED is static and is emptied after each test.
 */
package com.obvarex.zainabukautsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.InAppBillingService;
import com.obvarex.zainabukautsar.util.IabHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Milliseconds in one day, 86,400,000, used to move the stored first launch three days back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        tracksLast(245000);
    }

    @After
    public void tearDown() {
        InAppBillingService.OWNED.clear();
    }

    private void tracksLast(int millis) {
        // Zero preparation delay lets prepare finish on the next looper run; it is set before
        // start() so the activity's players see it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private void start() {
        // setup runs create, start and resume and makes the activity visible; activity is
        // reassigned, so after a second start() the test sees only the newest instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 3000 ms covers the billing query's 100 ms round trip with room for other delayed posts.
        idle(3000);
    }

    private void idle(long millis) {
        // idleFor moves the main looper's fake clock forward and runs everything that falls due;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void play(int row) {
        // Goes through the list's item click listener, as a tap on that row would.
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(row);
        idle(0);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    private void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String page() {
        return shadowOf((WebView) activity.findViewById(R.id.arabicfont)).getLastLoadedUrl();
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences reminderPrefs() {
        // Read from the application rather than the activity, so it works before start() and
        // survives rebuilding the activity.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("DonationReminderPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheListClosesTheLoadingDialogAndAsksForNotifications() {
        start();
        ListView list = activity.findViewById(R.id.listView);
        // Rows are labelled by surah rather than by row: row 0 is surah 1 and row 48 is surah 114.
        assertEquals(49, list.getCount());
        assertEquals("1 - Surat Al-Fatiha", list.getItemAtPosition(0));
        assertEquals("114 - Surat An-Nas", list.getItemAtPosition(48));
        // Dialog 0 is the loading dialog; it is dismissed within start()'s three seconds.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The player panel stays hidden until a row is played.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutId).getVisibility());
    }

    @Test
    public void playingARowShowsItsTitleTextPanelsNotificationAndTimes() {
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05; the current time 0:01:05 shows the hour
        // place is kept even at zero.
        tracksLast(3725000);
        start();
        // Row 2 is surah 18, whose text page is surat18.htm.
        play(2);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("18 - Surat Al-Kahf", text(R.id.gettitle));
        assertEquals("file:///android_asset/web/surat18.htm", page());
        for (int id : new int[] {R.id.layoutId, R.id.textvbuttonlayout, R.id.webviewlay, R.id.closebtn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Notification id 1 must be ongoing and open MainActivity when tapped.
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals("1:02:05", text(R.id.songTotalDurationLabel));
        // 65800 ms of play: the label and the bar's progress in seconds both truncate to 65, and
        // the bar's maximum is the full duration in milliseconds.
        idle(65800);
        assertEquals("0:01:05", text(R.id.songCurrentDurationLabel));
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(3725000, seekBar.getMax());
        assertEquals(65, seekBar.getProgress() / 1000);
    }

    @Test
    public void aFinishedTrackPausesOnItsOwnRow() {
        // A 2000 ms track with 3000 ms of idling: completion fires, and with neither repeat nor
        // continuous play the player stops without moving to row 1.
        tracksLast(2000);
        start();
        play(0);
        idle(3000);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(0, activity.position);
    }

    @Test
    public void playPauseButtonToggles() {
        start();
        play(0);
        tap(R.id.playpausebutton);
        assertFalse(activity.mediaPlayer.isPlaying());
        tap(R.id.playpausebutton);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        start();
        // Row 48 is the last: next wraps to row 0 and releases the old player, previous from row 0
        // wraps back to 48, and a further previous steps to 47 and plays.
        play(48);
        MediaPlayer last = activity.mediaPlayer;
        tap(R.id.next);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        assertEquals("1 - Surat Al-Fatiha", text(R.id.gettitle));
        tap(R.id.previous);
        assertEquals("114 - Surat An-Nas", text(R.id.gettitle));
        assertEquals("file:///android_asset/web/surat114.htm", page());
        tap(R.id.previous);
        assertEquals(47, activity.position);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void seekStepsTenSecondsClampsAtBothEndsAndFollowsTheSeekBar() {
        start();
        play(0);
        // After 30 s of play, forward adds 10 s (40000) and backward takes it off (30000); from
        // 7000 backward clamps to 0 rather than -3000, and from 240000 forward clamps to the
        // 245000 duration rather than 250000.
        idle(30000);
        tap(R.id.forward);
        assertEquals(40000, activity.mediaPlayer.getCurrentPosition());
        tap(R.id.backward);
        assertEquals(30000, activity.mediaPlayer.getCurrentPosition());
        drag(7000);
        assertEquals(7000, activity.mediaPlayer.getCurrentPosition());
        tap(R.id.backward);
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
        drag(240000);
        tap(R.id.forward);
        assertEquals(245000, activity.mediaPlayer.getCurrentPosition());
    }

    private void drag(int millis) {
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        seekBar.setProgress(millis);
        // The end-of-touch callback is fired as a finger lift would, and the player is expected to
        // seek to the bar's progress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(0);
    }

    @Test
    public void repeatAndContinuousPlayClearEachOther() {
        start();
        play(0);
        // Repeat turns looping on and the shuffle button turns it off, each clearing the other;
        // two repeat taps in a row end with looping off and an OFF toast.
        tap(R.id.repeat);
        assertTrue(activity.mediaPlayer.isLooping());
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        tap(R.id.shuffle);
        assertFalse(activity.mediaPlayer.isLooping());
        tap(R.id.repeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mediaPlayer.isLooping());
        tap(R.id.shuffle);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertFalse(activity.mediaPlayer.isLooping());
        tap(R.id.repeat);
        tap(R.id.repeat);
        assertFalse(activity.mediaPlayer.isLooping());
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continuousPlayRunsOnToTheLastSurahAndStops() {
        tracksLast(2000);
        start();
        // Four 2000 ms tracks, rows 45 to 48, take 8 s, so 9000 ms reaches the end; play stops on
        // the last row instead of wrapping and the mode switches itself off with a toast.
        play(45);
        tap(R.id.shuffle);
        MediaPlayer first = activity.mediaPlayer;
        idle(9000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(48, activity.position);
        assertEquals("114 - Surat An-Nas", text(R.id.gettitle));
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textPanelButtonHidesAndShowsTheText() {
        start();
        play(0);
        tap(R.id.closebtn);
        assertEquals(View.GONE, activity.findViewById(R.id.webviewlay).getVisibility());
        tap(R.id.closebtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webviewlay).getVisibility());
    }

    @Test
    public void rangePlayersStopAtTheirLastSurah() {
        tracksLast(100);
        start();
        // Each entry is menu item, first row, last row. Tracks last 100 ms and the idle allows 150
        // ms per track plus one spare: rows 0 to 4 are five tracks, so 150 × 6 = 900 ms.
        int[][] ranges = {{R.id.shuffle1, 0, 4}, {R.id.shuffle2, 5, 11}, {R.id.shuffle3, 12, 48}};
        for (int[] range : ranges) {
            menu(range[0]);
            assertEquals(range[1], activity.position);
            MediaPlayer first = activity.mediaPlayer;
            idle(150L * (range[2] - range[1] + 2));
            // The first player is released and play halts on the range's last row instead of
            // running into the next range.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
            assertEquals(range[2], activity.position);
            assertEquals(activity.names.get(range[2]), text(R.id.gettitle));
            assertFalse(activity.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void textSizeStepsByTen() {
        start();
        WebView web = activity.findViewById(R.id.arabicfont);
        menu(R.id.increasearabicfont);
        // Text zoom starts at 100 and moves by 10 per step: 110, then 100, then 90.
        assertEquals(110, web.getSettings().getTextZoom());
        menu(R.id.decreasearabicfont);
        menu(R.id.decreasearabicfont);
        assertEquals(90, web.getSettings().getTextZoom());
    }

    @Test
    public void orientationToggleIsOfferedUpToApi34AndFlips() {
        start();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.orientation);
        // Hidden under the SDK these tests run with, yet calling the handler directly still flips
        // to landscape, then back to portrait.
        assertFalse(item.isVisible());
        activity.onOptionsItemSelected(item);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onOptionsItemSelected(item);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void supportFromMenuAndDrawerEndsUnpaid() {
        start();
        menu(R.id.donate);
        // The positive answer starts a purchase; the billing service answers unpaid, so the
        // purchase listener's failure message is toasted.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        drawer(R.id.donateus);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Once both flows have finished, even a result carrying response 0 for the support item
        // changes nothing: no toast, and the ad stays.
        activity.onActivityResult(11, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(IabHelper.RESPONSE_CODE, 0).putExtra(IabHelper.PURCHASE_SKU, "remove_ads"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void ownedSupportHidesTheAdAndBothSupportItems() {
        // Owned before start(), so the query answered during start()'s idling reports it and the
        // ad and both support items hide.
        InAppBillingService.OWNED.add("remove_ads");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.donate).isVisible());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.donateus).isVisible());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void exitAsksFirstAndYesEndsTheApp() {
        start();
        play(0);
        menu(R.id.webapp_exit);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        drawer(R.id.keluar);
        // System.exit would end the test JVM, so a security manager turns exit into an exception
        // carrying the status; checkPermission is emptied so installing and restoring the manager
        // is not refused.
        SecurityManager old = System.getSecurityManager();
        String exit = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            answer(DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(old);
        }
        // Exit status 0, and the activity had already finished and cancelled its notification
        // before calling exit.
        assertEquals("exit 0", exit);
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsks() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; closing by back animates, so 60 frames
        // of 16 ms, about a second, with computeScroll drive it shut.
        drawer.openDrawer(GravityCompat.START, false);
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.getOnBackPressedDispatcher().onBackPressed();
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the second shows the exit dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerLinksOpenStoreShareEmailAndMoreApps() {
        start();
        drawer(R.id.rate_us);
        // Each click starts one intent; getNextStartedActivity takes them in order, so the
        // assertions follow the clicks.
        assertEquals("market://details?id=com.obvarex.zainabukautsar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        drawer(R.id.updateapp);
        assertEquals("market://developer?id=com.obvarex.zainabukautsar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        drawer(R.id.share_app);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        drawer(R.id.sendemail);
        // Share and email both go through a chooser, so the actual intent sits in its
        // EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("developer@mail.example", email.getData().getSchemeSpecificPart());
        drawer(R.id.moreapps);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreApps.class.getName(), more.getComponent().getClassName());
        // MoreApps is built from the started intent to check the page its web view loads.
        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, more).setup().get();
        assertEquals("https://play.google.com/store/apps/developer?id=com.obvarex.zainabukautsar",
                shadowOf((WebView) moreApps.findViewById(R.id.moreapps_webview)).getLastLoadedUrl());
    }

    @Test
    public void audioFocusChangesPauseAndResume() {
        start();
        play(0);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(activity.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void destroyReleasesThePlayerAndFocusAndCancelsTheNotification() {
        start();
        play(0);
        assertEquals(1, shadowOf(notifications()).size());
        // Destroy cancels the notification, releases the player and abandons focus with the
        // activity as listener.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        assertEquals(activity, shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
        ((TextView) activity.findViewById(R.id.songCurrentDurationLabel)).setText("");
        idle(1000);
        assertEquals("", text(R.id.songCurrentDurationLabel));
    }

    @Test
    public void deniedNotificationPermissionShowsAToastAndIsNotAskedAgain() {
        start();
        activity.onRequestPermissionsResult(activity.PERMISSION_REQUEST_CODE,
                new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Notification will not be seen", ShadowToast.getTextOfLatestToast());
        // With the rationale flag set, a fresh start() requests nothing; shadowOf(activity) reads
        // the new activity because start() reassigned it.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void supportReminderComesAfterThreeDaysUntilAButtonIsTapped() {
        start();
        long first = reminderPrefs().getLong("FirstLaunchDate", -1);
        assertTrue(first > 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        // Under three days since first launch, a second start adds only one dialog, the loading
        // one.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        reminderPrefs().edit().putLong("FirstLaunchDate", first - 3 * DAY).commit();
        start();
        // Backdated three days, the next start adds the loading dialog and the reminder; a
        // positive answer tries a purchase and stores DontRemind, after which starts add only the
        // loading dialog.
        assertEquals(dialogs + 3, ShadowDialog.getShownDialogs().size());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(reminderPrefs().getBoolean("DontRemind", false));
        start();
        assertEquals(dialogs + 4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fridayPromptShowsAtMostOnceADay() {
        start();
        // Depends on the clock: on Friday from 15:00 the first start shows a dialog after the
        // loading one.
        Calendar now = Calendar.getInstance();
        boolean shown = ShadowDialog.getShownDialogs().size() > 1;
        assertEquals(now.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && now.get(Calendar.HOUR_OF_DAY) >= 15, shown);
        // Storing today's day of year under lastAlertTime marks the prompt as shown, so the next
        // start adds only the loading dialog.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
                .putLong("lastAlertTime", now.get(Calendar.DAY_OF_YEAR)).commit();
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }
}

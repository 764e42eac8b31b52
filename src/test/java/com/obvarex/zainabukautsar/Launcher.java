/*
 * Builds MainActivity through create, start and resume, advances the main looper three seconds of
 * fake time so delayed work such as the loading dialog's dismissal has run, then prints each list
 * row. Every media source reports 245000 ms (4:05) and no preparation delay.
 */
package com.obvarex.zainabukautsar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start. Robolectric is the host: this tells it each track's media (it decodes no audio),
 * starts MainActivity as Android would, lets the main looper run and prints the screen.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(245000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
        // get(0) assumes the loading dialog was the first dialog shown and throws if none was.
        System.out.println("Loading dialog showing: " + ShadowDialog.getShownDialogs().get(0).isShowing());
    }
}

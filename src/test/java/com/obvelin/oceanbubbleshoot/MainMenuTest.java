/*
 * Drives the MainMenu activity under Robolectric and checks what its buttons do. It covers which
 * game screen each mode button starts and with which extras, how the sound and music toggles
 * change the "frozenbubble" preferences, their icons and the playing music, and what the share
 * button sends. It also checks when the rate dialog comes back. Each test starts from a fully
 * set-up menu built in setUp, and tearDown clears Parse's static state so the next test's
 * application can initialise Parse again. Private state such as the music player is read by
 * reflection, so these tests depend on those field names.
 */
package com.obvelin.oceanbubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private ActivityController<MainMenu> controller;
    private MainMenu menu;

    @Before
    public void setUp() {
        // The menu's music starts while the activity is set up, so Robolectric's media player
        // needs this info first; every data source gets a 1000 ms duration and a preparation delay
        // of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start, resume and visible, so the music and
        // the rate dialog decided in those steps already exist when a test begins.
        controller = Robolectric.buildActivity(MainMenu.class).setup();
        menu = controller.get();
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, and throws
     * NoSuchFieldException for an absent name.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private MediaPlayer musicPlayer() throws Exception {
        // The MediaPlayer sits two levels down: the menu's myModPlayer object holds it in its
        // mPlayer field.
        return (MediaPlayer) field(field(menu, "myModPlayer"), "mPlayer");
    }

    private SharedPreferences flags() {
        return menu.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
    }

    private int iconOf(int viewId) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) menu.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modeButtonStartsTheGameReleasesTheMusicAndFinishes() throws Exception {
        MediaPlayer player = musicPlayer();
        assertTrue(player.isPlaying());

        menu.findViewById(R.id.endless).performClick();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(FrozenBubble.class.getName(), started.getComponent().getClassName());
        // For Endless the game gets player 1 of one player, opponent 1, locale 0 and arcade mode
        // on.
        assertEquals(1, started.getIntExtra("myPlayerId", -1));
        assertEquals(1, started.getIntExtra("numPlayers", -1));
        assertEquals(1, started.getIntExtra("opponentId", -1));
        assertEquals(0, started.getIntExtra("gameLocale", -1));
        assertTrue(started.getBooleanExtra("arcadeGame", false));
        // A null field shows the menu dropped its player, and the END state shows release() was
        // called on that same player.
        assertNull(field(menu, "myModPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(menu.isFinishing());
        // The Tracker stub logs each hit as a map of key=value pairs, so a category and action
        // pair is found by substring.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(l -> l.msg.contains("category=Game Types") && l.msg.contains("action=Endless")));

        // The menu is finishing but remains a live object, so a second button still answers;
        // player versus computer gives two players, opponent 0 and no arcade mode.
        menu.findViewById(R.id.playervscomputer).performClick();
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("numPlayers", -1));
        assertEquals(0, started.getIntExtra("opponentId", -1));
        assertFalse(started.getBooleanExtra("arcadeGame", true));
    }

    @Test
    public void soundToggleFlipsTheFlagTheIconAndTheGamesSound() {
        menu.findViewById(R.id.soundfx).performClick();
        assertFalse(flags().getBoolean("soundOn", true));
        assertEquals(R.drawable.ic_fx_off, iconOf(R.id.soundfx));
        // The game screen reads soundOn in onCreate and keeps it in a static, so a new one must be
        // built after each toggle to see the change.
        Robolectric.buildActivity(FrozenBubble.class).setup();
        assertFalse(FrozenBubble.getSoundOn());

        menu.findViewById(R.id.soundfx).performClick();
        assertTrue(flags().getBoolean("soundOn", false));
        assertEquals(R.drawable.ic_fx_on, iconOf(R.id.soundfx));
        Robolectric.buildActivity(FrozenBubble.class).setup();
        assertTrue(FrozenBubble.getSoundOn());
    }

    @Test
    public void musicToggleFlipsTheFlagTheIconAndPausesAndResumes() throws Exception {
        MediaPlayer player = musicPlayer();
        menu.findViewById(R.id.music_bg).performClick();
        assertFalse(flags().getBoolean("musicOn", true));
        assertEquals(R.drawable.ic_music_off, iconOf(R.id.music_bg));
        // Turning music off pauses the player at once, without waiting for a pause or resume.
        assertFalse(player.isPlaying());

        // A resume leaves music that was turned off paused.
        controller.pause().resume();
        assertFalse(player.isPlaying());

        menu.findViewById(R.id.music_bg).performClick();
        assertTrue(flags().getBoolean("musicOn", false));
        assertEquals(R.drawable.ic_music_on, iconOf(R.id.music_bg));
        // The same player object from before resumes, so turning music back on does not create a
        // new player.
        assertTrue(player.isPlaying());
    }

    @Test
    public void shareButtonOffersTheFiveValues() {
        menu.findViewById(R.id.facebook).performClick();

        // The share is wrapped in a chooser, and the actual ACTION_SEND intent travels as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ocean Bubble Shoot", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("by Acme Studio"));
        assertTrue(text.contains("The only bubble shoot games vs computer."));
        assertTrue(text.contains("http://play.google.com/store/apps/details?id=com.obvelin.oceanbubbleshoot"));
        assertTrue(text.contains("http://s5.postimg.org/ntavhs3yf/Screenshot_2015_03_31_17_33_35.jpg"));
    }

    private void resumeAgain() {
        // A pause and resume runs onResume again, where the menu decides whether to show the rate
        // dialog.
        controller.pause().resume();
    }

    private boolean rateDialogShowing() {
        // A dismissed dialog stays the latest one but no longer shows, so both checks are needed.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void rateDialogLaterWaitsThreeDays() {
        // With no rate choice stored, the first resume shows the dialog.
        assertTrue(rateDialogShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rmv_later).performClick();
        assertFalse(rateDialogShowing());

        // Right after "later", the three days have not passed, so the dialog stays hidden.
        resumeAgain();
        assertFalse(rateDialogShowing());

        // Move the "later" press back past the three days.
        menu.getSharedPreferences("BubbleShootPrefs", Context.MODE_PRIVATE).edit()
                .putLong("com.obvelin.oceanbubbleshoot-ratemygame",
                        System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000 - 60000).commit();
        // The stored time is 259,260,000 ms before now (three days of 86,400,000 ms, plus one
        // minute), so this resume finds the wait over.
        resumeAgain();
        assertTrue(rateDialogShowing());
    }

    @Test
    public void rateDialogNeverAndOkTurnItOff() {
        ShadowDialog.getLatestDialog().findViewById(R.id.rmv_never).performClick();
        resumeAgain();
        assertFalse(rateDialogShowing());

        // Calling setUp again replaces controller and menu with a new activity, which already
        // resumed while "never" was still stored.
        setUp();
        // Clearing the rate preferences forgets "never", so the next resume shows the dialog
        // again.
        menu.getSharedPreferences("BubbleShootPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        resumeAgain();
        ShadowDialog.getLatestDialog().findViewById(R.id.rmv_yes).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        // The yes button opens the store page of the app's own package through a market: URI.
        assertEquals("market://details?id=com.obvelin.oceanbubbleshoot", store.getDataString());
        resumeAgain();
        // After yes, like after never, no later resume shows the dialog.
        assertFalse(rateDialogShowing());
    }
}

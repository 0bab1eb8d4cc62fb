/*
 * Drives MainMenu's interstitial handler under Robolectric and reads the outcome from the lines
 * logged under the tag InterstitialAd. A show before any load shows nothing, and a load followed
 * by a show shows one ad. After the activity is destroyed, no show request shows an ad, and
 * showing the ad directly queues no reload.
 */
package com.ixravo.tscomlib.admob;

import static com.ixravo.tscomlib.admob.InterstitialHandler.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.obvelin.oceanbubbleshoot.MainMenu;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Before public void setUp() {
        // Gives every media source 1000 ms and no preparation delay, so the shadow MediaPlayer can
        // open the menu's music during setup().
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After public void tearDown() { ParseReset.reset(); }

    private static long logged(String text) {
        // Idling runs the handler messages queued so far. Counts are cumulative because ShadowLog
        // keeps every line of the test.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith(text)).count();
    }

    @Test
    public void showsOnlyALoadedAdReloadsOnCloseAndStopsAfterDestroy() {
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        InterstitialHandler handler = controller.get().mInterstitialHandler;
        InterstitialAd ad = controller.get().mInterstitialAds;

        // Sent before any load message, so nothing may be shown.
        handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL_ADS);
        assertEquals(0, logged("Showed"));

        handler.sendEmptyMessage(MSG_LOAD_INTERSTITIAL_ADS);
        handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL_ADS);
        assertEquals(1, logged("Showed the ad of oceanbubbleshoot-interstitial"));
        assertEquals(2, logged("Loaded"));
        assertTrue(ad.isLoaded());

        handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL_ADS);
        // The looper is not idled before destroy, so this show message is still queued when the
        // activity goes away.
        controller.pause().stop().destroy();
        handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL_ADS);
        assertEquals(1, logged("Showed"));
        // Showing the ad directly after destroy must neither queue a load message nor log another
        // load.
        ad.show();
        assertFalse(handler.hasMessages(MSG_LOAD_INTERSTITIAL_ADS));
        assertEquals(2, logged("Loaded"));
    }
}

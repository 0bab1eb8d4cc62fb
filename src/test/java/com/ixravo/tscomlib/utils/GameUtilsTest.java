/*
 * Checks that GameUtils builds store links from the activity's package or a given one and starts
 * them as ACTION_VIEW intents, and that each helper rejects a null activity. Also checks
 * MathUtils' conversions between days and milliseconds.
 */
package com.ixravo.tscomlib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    @After public void tearDown() { ParseReset.reset(); }

    @Test
    public void storeLinksAndMarketIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("http://play.google.com/store/apps/details?id=com.obvelin.oceanbubbleshoot",
                GameUtils.getAppPageUrl(activity));

        GameUtils.gotoAppPageOnDevice(activity, "com.other.game");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.other.game", i.getDataString());
        // The publisher search uses the activity's own package name.
        GameUtils.gotoPublisherPageOnDevice(activity);
        assertEquals("market://search?q=pub:com.obvelin.oceanbubbleshoot",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertThrows(IllegalArgumentException.class, () -> GameUtils.getAppPageUrl(null));
        assertThrows(IllegalArgumentException.class, () -> GameUtils.gotoAppPageOnDevice(null, "x"));
        assertThrows(IllegalArgumentException.class, () -> GameUtils.gotoPublisherPageOnDevice(null));
    }

    @Test
    public void daysAndMilliseconds() {
        // 3 days × 86,400,000 ms = 259,200,000 ms.
        assertEquals(3L * 24 * 60 * 60 * 1000, MathUtils.getDaysInMs(3f));
        // 12 h = 43,200,000 ms, exactly half a day, so a zero tolerance holds.
        assertEquals(0.5f, MathUtils.convertToDays(12L * 60 * 60 * 1000), 0f);
    }
}

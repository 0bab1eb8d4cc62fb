/*
 * Checks GAUtils through the lines logged under the tag Tracker, one per hit. Events and screen
 * views sent through the application or an activity arrive. Empty names, a null activity, or an
 * application that is not a TSComlibApplication send nothing.
 */
package com.ixravo.tscomlib.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.ixravo.tscomlib.TSComlibApplication;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GAUtilsTest {

    @After public void tearDown() { ParseReset.reset(); }

    /**
     * Cumulative for the test, so the first test reads its three hits in sending order.
     */
    private static List<String> hits() {
        return ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsAndScreenViewsReachTheAppsTracker() {
        TSComlibApplication app = (TSComlibApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GAUtils.sendEvent("Cat", "Act", "Lbl", 7, app);
        GAUtils.sendEvent("Cat", "Bare", activity);
        GAUtils.sendScreenView("Menu", activity);

        List<String> hits = hits();
        assertEquals(3, hits.size());
        // The regex fixes the fields in the order the hit prints them, ending with value=7.
        assertTrue(hits.get(0), hits.get(0).matches(".*action=Act, .*category=Cat, hitType=event, label=Lbl, .*"
                + "trackingId=UA-00000000-1, value=7}"));
        // The short form sends neither label nor value.
        assertFalse(hits.get(1), hits.get(1).contains("label") || hits.get(1).contains("value"));
        assertTrue(hits.get(1).contains("action=Bare"));
        assertTrue(hits.get(2), hits.get(2).contains("hitType=screenview, screenName=Menu"));
    }

    @Test
    public void emptyNamesANullActivityAndAForeignAppSendNothing() {
        Application app = RuntimeEnvironment.getApplication();
        GAUtils.sendEvent("", "Act", app);
        GAUtils.sendEvent("Cat", "", app);
        GAUtils.sendScreenView("", app);
        GAUtils.sendEvent("Cat", "Act", (Activity) null);
        GAUtils.sendScreenView("Menu", (Activity) null);
        // A plain Application, not a TSComlibApplication, sends nothing either.
        GAUtils.sendEvent("Cat", "Act", new Application());
        GAUtils.sendScreenView("Menu", new Application());
        assertTrue(hits().isEmpty());
        // Seven refused calls give seven lines under the tag GAUtils, one each.
        assertEquals(7, ShadowLog.getLogsForTag("GAUtils").size());
    }
}

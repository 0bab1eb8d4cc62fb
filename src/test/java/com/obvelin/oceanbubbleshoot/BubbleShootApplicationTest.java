/*
 * Checks what the application does at start. Robolectric runs its onCreate before the test, which
 * must add one CrossAppAds row for this package and an _Installation row subscribed to the push
 * channel. A second onCreate must find that row and add none.
 */
package com.obvelin.oceanbubbleshoot;

import static org.junit.Assert.assertEquals;

import com.ixravo.tscomlib.ads.CrossAppAds;
import com.parse.ParseReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import parseserver.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class BubbleShootApplicationTest {

    private static ParseServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts empty, so every row counted here was written by the app.
        server = ParseStandIn.start("{}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    @Test
    public void startRegistersForCrossAdsOnceAndSubscribesThePushChannel() throws Exception {
        // Both rows are written after onCreate returns, so the test polls for them.
        ParseStandIn.waitFor(() -> server.rows("CrossAppAds").size() > 0 && server.rows("_Installation").size() > 0);
        List<JSONObject> ads = server.rows("CrossAppAds");
        assertEquals(1, ads.size());
        assertEquals("com.obvelin.oceanbubbleshoot", ads.get(0).getString(CrossAppAds.KEY_SRC_PKG_NAME));
        assertEquals(Integer.MAX_VALUE, ads.get(0).getInt(CrossAppAds.KEY_PRIORITY));
        assertEquals("[\"oceanbubbleshoot\"]", server.rows("_Installation").get(0).getJSONArray("channels").toString());

        // A second start finds the row and adds none.
        ParseReset.reset();
        RuntimeEnvironment.getApplication().onCreate();
        // The wait ends on the log line reporting the row as found, and the count then shows
        // nothing was added.
        ParseStandIn.waitFor(() -> ShadowLog.getLogsForTag("CrossAdServices").stream()
                .anyMatch(l -> l.msg.contains("registered already")));
        assertEquals(1, server.rows("CrossAppAds").size());
    }
}

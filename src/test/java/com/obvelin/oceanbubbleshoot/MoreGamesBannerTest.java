package com.obvelin.oceanbubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixravo.tscomlib.moregames.MoreGamesBanner;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import parseserver.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesBannerTest {

    /**
     * B comes first here but has Priority 2, so the expected order is A then B; the row named Self
     * carries the app's own package and must not appear.
     */
    private static final String GAMES = "{\"GameList\":["
            + "{\"PackageName\":\"com.example.b\",\"GameName\":\"B\",\"IconUrl\":\"android.resource://com.obvelin.oceanbubbleshoot/drawable/ic_fx_on\",\"Priority\":2},"
            + "{\"PackageName\":\"com.obvelin.oceanbubbleshoot\",\"GameName\":\"Self\",\"IconUrl\":\"x\",\"Priority\":0},"
            + "{\"PackageName\":\"com.example.a\",\"GameName\":\"A\",\"IconUrl\":\"android.resource://com.obvelin.oceanbubbleshoot/drawable/ic_fx_on\",\"Priority\":1}]}";

    private static ParseServer server;
    private MainMenu menu;
    private MoreGamesBanner banner;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ParseStandIn.start(GAMES);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // MainMenu plays music during setup, so the shadow media player needs media info here as
        // well.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    private String showBanner() throws Exception {
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        banner = menu.findViewById(R.id.moregames);
        return waitForBanner();
    }

    private String waitForBanner() throws Exception {
        ParseStandIn.waitFor(() -> banner.getChildCount() > 0);
        return AppStart.texts(banner);
    }

    private static long succeeded() {
        // Counts the success hits logged so far; a test compares counts before and after to know
        // how many answers have arrived.
        return ShadowLog.getLogsForTag("Tracker").stream().filter(l -> l.msg.contains("MoreGamesMainMenuSucceed")).count();
    }

    private static void restart(String appId, String rows) throws Exception {
        server.stop();
        // A restarted server holds only the given rows and answers only the given application id.
        server = ParseStandIn.start(appId, rows);
    }

    @Test
    public void bannerListsTheOtherGamesByPriorityAndATapOpensTheStorePage() throws Exception {
        assertEquals("[A][B]", showBanner());

        menu.findViewById(R.id.moregame_iv).performClick();
        assertEquals("market://details?id=com.example.a", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("MoreGamesMainMenuClicked")));
    }

    @Test
    public void refusedOrEmptyQueryShowsTheMessageAndATapQueriesAgain() throws Exception {
        restart("another-app", GAMES);
        // A request with another application id is refused with status 403, and the banner shows
        // its fallback message.
        assertEquals("[No game at the moment]", showBanner());

        // The right application id but no rows gives an empty result, which shows the same
        // message.
        restart(ParseStandIn.setting("parse_app_id"), "{}");
        banner.performClick();
        assertEquals("[No game at the moment]", waitForBanner());

        // Tapped twice before the first answer: each answer replaces what the other left.
        restart(ParseStandIn.setting("parse_app_id"), GAMES);
        long before = succeeded();
        banner.getChildAt(0).performClick();
        banner.performClick();
        // It waits for two new success hits, not one; two answers of two games each must still
        // leave [A][B] rather than four entries.
        ParseStandIn.waitFor(() -> succeeded() - before == 2);
        assertEquals("[A][B]", AppStart.texts(banner));
    }
}

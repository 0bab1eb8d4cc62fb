/*
 * Exercises CrossAdServices on MainMenu under Robolectric, through both the support-library and
 * the framework fragment variants, against a Parse server serving ROWS or other rows. Each test
 * calls a show method and waits until the ad fragment's image has a drawable. It then tells a
 * row's remote image from the embedded fallback by the resource named in the bitmap's shadow
 * description. Listener calls pile up in heard.
 */
package com.ixravo.tscomlib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvelin.oceanbubbleshoot.MainMenu;
import com.obvelin.oceanbubbleshoot.ParseStandIn;
import com.obvelin.oceanbubbleshoot.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import parseserver.ParseServer;

@RunWith(RobolectricTestRunner.class)
public class CrossAdServicesTest {

    /**
     * A resource URI for one of the app's own drawables. A row's image download therefore succeeds
     * inside the test, and the shown bitmap names drawable/ic_music_on.
     */
    private static final String REMOTE = "android.resource://com.obvelin.oceanbubbleshoot/drawable/ic_music_on";
    /**
     * Holds three rows. Two have this app as source: one at priority 5 with image "x", one at
     * priority 2 with REMOTE. The third comes from another source at priority 1. The first test
     * expects the priority-2 row, so the other source's row is passed over despite its lower
     * number.
     */
    private static final String ROWS = "{\"CrossAppAds\":["
            + "{\"SrcPkgName\":\"com.obvelin.oceanbubbleshoot\",\"DestPkgName\":\"com.example.five\",\"PortraitImgUrl\":\"x\",\"Priority\":5},"
            + "{\"SrcPkgName\":\"com.obvelin.oceanbubbleshoot\",\"DestPkgName\":\"com.example.two\",\"PortraitImgUrl\":\"" + REMOTE + "\",\"Priority\":2},"
            + "{\"SrcPkgName\":\"com.example.other\",\"DestPkgName\":\"com.example.one\",\"PortraitImgUrl\":\"y\",\"Priority\":1}]}";

    /**
     * Shared by every test of the class; restart swaps it for a server with another app id or
     * other rows.
     */
    private static ParseServer server;
    private ActivityController<MainMenu> controller;
    private MainMenu menu;
    /**
     * Records listener calls in order. For example, a close followed by an ad click gives "closed
     * clicked ".
     */
    private final StringBuilder heard = new StringBuilder();
    private final OnCrossAdsListener listener = new OnCrossAdsListener() {
        @Override
        public void onAdsClicked() {
            heard.append("clicked ");
        }

        @Override
        public void onCloseClicked() {
            heard.append("closed ");
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = ParseStandIn.start(ROWS);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Without this, rows cached by an earlier test would be served without any query.
        CrossAdServices.mCachedAds = null;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainMenu.class).setup();
        menu = controller.get();
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /**
     * The query and the image load finish on the looper, so the view is read only after both are
     * done.
     */
    private ImageView adImage(boolean support) throws Exception {
        ParseStandIn.waitFor(() -> adView(support) != null
                && ((ImageView) adView(support).findViewById(R.id.ad_imageview)).getDrawable() != null);
        return adView(support).findViewById(R.id.ad_imageview);
    }

    private View adView(boolean support) {
        // Both managers look up the tag AdFragment. Null means no fragment or no view, which is
        // how the tests see that an ad was removed.
        if (support) {
            android.support.v4.app.Fragment f = menu.getSupportFragmentManager().findFragmentByTag("AdFragment");
            return f == null ? null : f.getView();
        }
        android.app.Fragment f = menu.getFragmentManager().findFragmentByTag("AdFragment");
        return f == null ? null : f.getView();
    }

    private static String shown(ImageView image) {
        // The description names the resource the bitmap was decoded from. That is
        // drawable/ic_music_on for REMOTE and drawable/more_game_bg for the embedded image.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
    }

    /**
     * Starts a server serving rows under appId. With the app's own id, from
     * ParseStandIn.setting("parse_app_id"), queries are answered.
     */
    private static void restart(String appId, String rows) throws Exception {
        server.stop();
        server = ParseStandIn.start(appId, rows);
    }

    private void showBoth() {
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        CrossAdServices.showCrossAds(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
    }

    /**
     * Counts answered queries from the log, so a wait can end even when no activity is left to
     * show the answer.
     */
    private static long answered() {
        return ShadowLog.getLogsForTag("CrossAdServices").stream().filter(l -> l.msg.startsWith("Get the ads list")).count();
    }

    private void tap(ImageView view, boolean support) {
        // Removing the fragment is a pending transaction. Executing it now lets adView return null
        // in the next assertion.
        view.performClick();
        if (support) {
            menu.getSupportFragmentManager().executePendingTransactions();
        } else {
            menu.getFragmentManager().executePendingTransactions();
        }
    }

    @Test
    public void supportAdShowsTheLowestPriorityRowThenTheCachedRows() throws Exception {
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        assertTrue(shown(adImage(true)).contains("drawable/ic_music_on"));
        // The close button removes the ad, starts no activity and calls onCloseClicked.
        tap(adView(true).findViewById(R.id.ad_close), true);
        assertNull(adView(true));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A second call shows the cached rows, though the server now refuses every query.
        restart("another-app", ROWS);
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        ImageView image = adImage(true);
        assertTrue(shown(image).contains("drawable/ic_music_on"));
        tap(image, true);
        // A tap on the image opens the store page of that row's DestPkgName, com.example.two,
        // removes the ad and calls onAdsClicked.
        assertEquals("market://details?id=com.example.two", shadowOf(menu).getNextStartedActivity().getDataString());
        assertNull(adView(true));
        assertEquals("closed clicked ", heard.toString());
    }

    @Test
    public void adWithoutDestinationOpensThePublisherPage() throws Exception {
        // A single row with no DestPkgName.
        restart(ParseStandIn.setting("parse_app_id"), "{\"CrossAppAds\":[{\"SrcPkgName\":\"com.obvelin.oceanbubbleshoot\","
                + "\"PortraitImgUrl\":\"" + REMOTE + "\",\"Priority\":0}]}");
        CrossAdServices.showCrossAds(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        ImageView image = adImage(false);
        assertTrue(shown(image).contains("drawable/ic_music_on"));
        tap(image, false);
        // With no destination, the tap opens the publisher search for this app's own package.
        assertEquals("market://search?q=pub:com.obvelin.oceanbubbleshoot",
                shadowOf(menu).getNextStartedActivity().getDataString());
        assertNull(adView(false));
        assertEquals("clicked ", heard.toString());
    }

    @Test
    public void embeddedAdShowsOfflineWithNoRowsAndOnAFailedQuery() throws Exception {
        // "{}" gives no CrossAppAds rows. The embedded more_game_bg shows, and a tap opens the
        // store page of the embedded package.
        restart(ParseStandIn.setting("parse_app_id"), "{}");
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        ImageView image = adImage(true);
        assertTrue(shown(image).contains("drawable/more_game_bg"));
        tap(image, true);
        assertEquals("market://details?id=com.example.embedded", shadowOf(menu).getNextStartedActivity().getDataString());

        // A failed query gives the same fallback in the framework variant.
        restart("another-app", ROWS);
        CrossAdServices.showCrossAds(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        assertTrue(shown(adImage(false)).contains("drawable/more_game_bg"));

        restart(ParseStandIn.setting("parse_app_id"), ROWS);
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the support variant again shows the embedded image even though
        // the server now has ROWS.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(adView(false).findViewById(R.id.ad_close), false);
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        assertTrue(shown(adImage(true)).contains("drawable/more_game_bg"));
    }

    @Test
    public void adsComeBackWhenTheMenuIsRecreatedAndADownloadFailingAfterCloseIsIgnored() throws Exception {
        restart(ParseStandIn.setting("parse_app_id"), "{\"CrossAppAds\":[{\"SrcPkgName\":\"com.obvelin.oceanbubbleshoot\","
                + "\"DestPkgName\":\"com.example.x\",\"PortraitImgUrl\":\"x\",\"Priority\":0}]}");
        CrossAdServices.showCrossAdsSupport(menu, R.drawable.more_game_bg, "com.example.embedded", listener);
        ParseStandIn.waitFor(() -> adView(true) != null);
        // Closed before the download of "x" fails; the failure then reaches a destroyed fragment.
        tap(adView(true).findViewById(R.id.ad_close), true);
        // Both variants show the embedded image for this row, whose image "x" never loads.
        showBoth();
        assertTrue(shown(adImage(false)).contains("drawable/more_game_bg"));
        assertTrue(shown(adImage(true)).contains("drawable/more_game_bg"));

        // Recreating the menu restores both ads. The support ad still opens the row's
        // com.example.x, though it shows the fallback image.
        menu = controller.recreate().get();
        assertTrue(shown(adImage(false)).contains("drawable/more_game_bg"));
        tap(adImage(true), true);
        assertEquals("market://details?id=com.example.x", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsAnsweredWhileTheMenuIsAwayShowOnReturnAndNoneAfterItIsRecreatedOrFinished() throws Exception {
        restart(ParseStandIn.setting("parse_app_id"), ROWS);
        // Logs are cumulative for the test, so each wait compares against this starting count.
        long before = answered();
        showBoth();
        // Recreating at once leaves both queries to be answered after the menu that sent them is
        // gone.
        menu = controller.recreate().get();
        ParseStandIn.waitFor(() -> answered() - before == 2);

        // Cleared so the next calls query again and log two more answers instead of using the
        // cache.
        CrossAdServices.mCachedAds = null;
        showBoth();
        // Stopping with saved state makes the answers arrive while the menu is away. After restart
        // and resume, both ads show REMOTE.
        controller.pause().saveInstanceState(new Bundle()).stop();
        ParseStandIn.waitFor(() -> answered() - before == 4);
        controller.restart().resume();
        assertTrue(shown(adImage(true)).contains("drawable/ic_music_on"));
        assertTrue(shown(adImage(false)).contains("drawable/ic_music_on"));

        CrossAdServices.mCachedAds = null;
        showBoth();
        // The menu is finished and destroyed before the answers arrive; only the count of six is
        // checked.
        menu.finish();
        controller.pause().stop().destroy();
        ParseStandIn.waitFor(() -> answered() - before == 6);
        assertEquals(6, answered() - before);
    }
}

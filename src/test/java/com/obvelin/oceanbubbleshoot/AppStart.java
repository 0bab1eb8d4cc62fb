/*
 * Prints rather than asserts. After the menu is set up, it waits until the more-games banner has
 * children and the server holds an _Installation row. It then prints the four menu button labels,
 * the sound and music flags, the banner's texts, whether the latest dialog is showing, and the
 * server's CrossAppAds and _Installation rows.
 */
package com.obvelin.oceanbubbleshoot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixravo.tscomlib.moregames.MoreGamesBanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import parseserver.ParseServer;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates the application from the
 * manifest, with the Parse server stand-in serving the rows of stubs/parseserver/rows.json, then
 * MainMenu is opened and what the screen holds is printed.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static ParseServer server;

    @BeforeClass
    public static void startParseServer() throws Exception {
        // Uses the parse_server_url and parse_app_id settings, the same names
        // BubbleShootApplication reads from its string resources.
        server = ParseServer.start(ParseStandIn.setting("parse_server_url"), ParseStandIn.setting("parse_app_id"),
                new File("stubs/parseserver/rows.json"));
    }

    @AfterClass
    public static void stopParseServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Echoes every log line to standard output alongside the printed summary.
        ShadowLog.stream = System.out;
        // Lets the shadow MediaPlayer open the menu's music during setup().
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        MoreGamesBanner banner = menu.findViewById(R.id.moregames);
        // The banner fills in when the game-list query answers on the main looper.
        ParseStandIn.waitFor(() -> banner.getChildCount() > 0);
        // Also waits until the app's installation has been saved.
        ParseStandIn.waitFor(() -> !server.rows("_Installation").isEmpty());

        System.out.println("== " + menu.getString(R.string.app_name) + ": MainMenu ==");
        for (int id : new int[] { R.id.playervscomputer, R.id.puzzle, R.id.endless, R.id.facebook }) {
            System.out.println("Button: " + ((Button) menu.findViewById(id)).getText());
        }
        android.content.SharedPreferences flags = menu.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
        // Both default to true, so flags never written print as on.
        System.out.println("Sound: " + (flags.getBoolean("soundOn", true) ? "on" : "off"));
        System.out.println("Music: " + (flags.getBoolean("musicOn", true) ? "on" : "off"));
        System.out.println("More games banner: " + texts(banner));
        // getLatestDialog() is null when no dialog was ever made.
        System.out.println("Rate dialog up: "
                + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("Parse stand-in, CrossAppAds: " + server.rows("CrossAppAds"));
        System.out.println("Parse stand-in, _Installation: " + server.rows("_Installation"));
    }

    /**
     * Works depth first. A TextView, buttons included, gives its text in brackets and is not
     * searched further. A ViewGroup joins its children's results in order, and any other view
     * gives "". For example, a group holding a TextView "A" and an ImageView yields "[A]".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}

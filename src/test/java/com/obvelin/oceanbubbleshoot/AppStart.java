package com.obvelin.oceanbubbleshoot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixravo.tscomlib.moregames.MoreGamesBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates the application from the
 * manifest, then MainMenu is opened and what the screen holds is printed.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        MoreGamesBanner banner = (MoreGamesBanner) menu.findViewById(R.id.moregames);
        // The banner fills in when the game-list query answers on the main looper.
        for (int i = 0; i < 400 && banner.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== " + menu.getString(R.string.app_name) + ": MainMenu ==");
        for (int id : new int[] { R.id.playervscomputer, R.id.puzzle, R.id.endless, R.id.facebook }) {
            System.out.println("Button: " + ((Button) menu.findViewById(id)).getText());
        }
        android.content.SharedPreferences flags = menu.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
        System.out.println("Sound: " + (flags.getBoolean("soundOn", true) ? "on" : "off"));
        System.out.println("Music: " + (flags.getBoolean("musicOn", true) ? "on" : "off"));
        System.out.println("More games banner: " + texts(banner));
        System.out.println("Rate dialog up: "
                + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static String texts(View view) {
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

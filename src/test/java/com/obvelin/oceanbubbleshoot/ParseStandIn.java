package com.obvelin.oceanbubbleshoot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import parseserver.ParseServer;

/**
 * Test helper: starts the Parse server stand-in on the app's parse_server_url setting, answering
 * its parse_app_id, and waits for the app's Parse calls.
 */
public class ParseStandIn {

    public static String setting(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // folder.
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            if (name.equals(((Element) strings.item(i)).getAttribute("name"))) {
                return strings.item(i).getTextContent();
            }
        }
        // A name that is not in the file throws instead of returning null.
        throw new IllegalArgumentException(name);
    }

    /**
     * Call it from @BeforeClass, so that it answers before Robolectric creates the app.
     */
    public static ParseServer start(String appId, String rows) throws Exception {
        return ParseServer.start(setting("parse_server_url"), appId, rows);
    }

    public static ParseServer start(String rows) throws Exception {
        return start(setting("parse_app_id"), rows);
    }

    /**
     * Idles the main looper, where Parse's callbacks land, until the condition holds or 20 s pass.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds. When time runs out it returns silently, so callers check the
        // outcome themselves.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // Sleeping lets Parse's background threads answer. Idling then runs the callbacks they
            // posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

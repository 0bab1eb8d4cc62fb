package com.parse;

/**
 * Test helper: Parse keeps its set-up in static state and Robolectric creates the application,
 * which initialises Parse, for every test; this lets the next test initialise it again.
 */
public class ParseReset {

    /**
     * Call after each test, before Robolectric creates the next application.
     */
    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}

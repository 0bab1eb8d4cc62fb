/*
 * Copies the package name, game name, icon URL and priority out of one Parse row when the object
 * is built, so the getters never read the row again.
 */
package com.ixravo.tscomlib.moregames;

import com.parse.ParseObject;

/**
 * A game of the publisher, read from a row of the Parse class GameList.
 */
public class GameList {

    public static final String KEY_PACKAGE_NAME = "PackageName";
    public static final String KEY_GAME_NAME = "GameName";
    public static final String KEY_ICON_URL = "IconUrl";
    public static final String KEY_PRIORITY = "Priority"; // The lower number, the earlier in the banner.

    private String mPackageName;
    private String mGameName;
    private String mIconUrl;
    private int mPriority;

    public GameList(ParseObject parseObj) {
        // A null row is refused at once, before any getString call is made on it.
        if (parseObj == null) {
            throw new IllegalArgumentException("ParseObj is null");
        }
        mPackageName = parseObj.getString(KEY_PACKAGE_NAME);
        mGameName = parseObj.getString(KEY_GAME_NAME);
        mIconUrl = parseObj.getString(KEY_ICON_URL);
        // getInt answers 0 for a missing Priority. By the rule noted at KEY_PRIORITY, that puts
        // such a game ahead of any game with a positive priority.
        mPriority = parseObj.getInt(KEY_PRIORITY);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getPriority() {
        return mPriority;
    }
}

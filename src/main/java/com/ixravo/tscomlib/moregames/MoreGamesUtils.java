/*
 * Fetches the GameList records from Parse, leaving out the one for a given package, and hands them
 * to a callback sorted by priority. The query runs in the background, and its answer comes through
 * a FindCallback that wraps each record in a GameList before sorting.
 */
package com.ixravo.tscomlib.moregames;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoreGamesUtils {
    static final String LOG_TAG = MoreGamesUtils.class.getSimpleName();

    public static final void queryGameList(final String pkgName, final GameListQueryCallback callback) {
        Log.d(LOG_TAG, String.format("Query list of all games, except: %s", pkgName));
        // The Parse class name is taken from GameList's simple name, so renaming that class
        // changes which table is read.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(GameList.class.getSimpleName());
        query.whereNotEqualTo(GameList.KEY_PACKAGE_NAME, pkgName);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    Log.d(LOG_TAG, String.format("Query list of all games, except: %s, received: %d games", pkgName, objects.size()));
                    // With no callback, the results are only logged and then dropped.
                    if (callback != null) {
                        List<GameList> gameList = new ArrayList<GameList>();
                        for (ParseObject o : objects) {
                            gameList.add(new GameList(o));
                        }

                        // Ascending priority, so lower numbers come first: priorities 5, 1 and 3
                        // are delivered as 1, 3, 5.
                        Collections.sort(gameList, new Comparator<GameList>() {
                            @Override
                            public int compare(GameList lhs, GameList rhs) {
                                return lhs.getPriority() - rhs.getPriority();
                            }
                        });

                        callback.onFinished(gameList);
                    }
                } else {
                    Log.d(LOG_TAG, String.format("Query list of all games, except: %s, encountered exception: %s", pkgName, e.getMessage()));
                    if (callback != null) callback.onFailure(e);
                }
            }
        });
    }
}

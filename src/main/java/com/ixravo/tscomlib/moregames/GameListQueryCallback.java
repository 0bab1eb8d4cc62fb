/*
 * Reports how a game list query ended: the games found, or the Parse error.
 */
package com.ixravo.tscomlib.moregames;

import com.parse.ParseException;

import java.util.List;

public interface GameListQueryCallback {
    void onFinished(List<GameList> gameLists);
    void onFailure(ParseException e);
}

/*
 * Events from the more-games banner: loading started, succeeded, failed or retried, and game taps.
 */
package com.ixravo.tscomlib.moregames;

public interface OnMoreGamesListener {
    void onGameClicked(GameList game);
    void onLoadStarted();
    void onLoadFailed();
    void onLoadSucceed();
    void onLoadRetried();
}

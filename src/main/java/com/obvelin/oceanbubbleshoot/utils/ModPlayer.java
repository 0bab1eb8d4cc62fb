package com.obvelin.oceanbubbleshoot.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Loops one raw track; it plays at once only when music is on and it is not to start paused.
 */
public class ModPlayer {
	private MediaPlayer mPlayer;

	public ModPlayer(Context context, int rawResId, boolean musicOn, boolean startPaused) {
		// create() answers null when the track can't be opened; every call below then does nothing.
		mPlayer = MediaPlayer.create(context, rawResId);
		if (mPlayer != null) {
			mPlayer.setLooping(true);
			if (musicOn && !startPaused) {
				mPlayer.start();
			}
		}
	}

	public void pausePlay() {
		// Skips pause() on a track that never started, which MediaPlayer does not allow.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Starts the track even if it never played.
	 */
	public void unPausePlay() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	/**
	 * The instance plays nothing after this call.
	 */
	public void destroyMusicPlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			// Nulled so later calls do nothing instead of using a released player.
			mPlayer = null;
		}
	}
}

/*
 * Wraps a SoundPool with ten preloaded effects, played at the current music-stream volume only
 * while FrozenBubble reports sound as on.
 */
package com.obvelin.oceanbubbleshoot;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Loads the game sound effects once and plays them by index 0 to 9 into soundIds.
 */
public class SoundManager {
	private SoundPool soundPool;
	private int[] soundIds;
	Context context;

	public SoundManager(Context c) {
		context = c;

		// At most four effects play at the same time.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		soundIds = new int[10];

		// SoundPool.load is asynchronous, so an id is returned before its sample is ready; the
		// array order is the index contract for playSound callers.
		soundIds[0] = soundPool.load(c, R.raw.applause, 1);
		soundIds[1] = soundPool.load(c, R.raw.lose, 1);
		soundIds[2] = soundPool.load(c, R.raw.launch, 1);
		soundIds[3] = soundPool.load(c, R.raw.destroy_group, 1);
		soundIds[4] = soundPool.load(c, R.raw.rebound, 1);
		soundIds[5] = soundPool.load(c, R.raw.stick, 1);
		soundIds[6] = soundPool.load(c, R.raw.hurry, 1);
		soundIds[7] = soundPool.load(c, R.raw.newroot_solo, 1);
		soundIds[8] = soundPool.load(c, R.raw.noh, 1);
		soundIds[9] = soundPool.load(c, R.raw.whip, 1);
	}

	public final void playSound(int sound) {
		if (FrozenBubble.getSoundOn()) {
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Scales to 0..1, for example volume 7 of maximum 15 gives about 0.47, applied to both
			// channels.
			float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			volume = volume / volumeMax;

			// An index outside 0..9 throws; calling after cleanUp throws too, since soundIds is null.
			soundPool.play(soundIds[sound], volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Frees the pool's native resources; the instance cannot be used afterwards.
	 */
	public final void cleanUp() {
		soundIds = null;
		context = null;
		soundPool.release();
		soundPool = null;
	}
}

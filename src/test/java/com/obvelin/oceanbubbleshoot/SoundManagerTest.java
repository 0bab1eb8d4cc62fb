/*
 * Checks that SoundManager plays the chosen effect through its SoundPool at a volume taken from
 * the music stream, and plays nothing when the stored soundOn flag is off. Each manager is built
 * on a newly set-up game activity after the flag is written. Its pool is read by reflection to
 * inspect what Robolectric recorded.
 */
package com.obvelin.oceanbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After public void tearDown() { ParseReset.reset(); }

    private ShadowSoundPool poolOf(SoundManager sm) throws Exception {
        Field f = SoundManager.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(sm));
    }

    private SoundManager gameWithSound(boolean on) {
        // commit() writes the flag before the game activity is created and reads it.
        ctx.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE).edit().putBoolean("soundOn", on).commit();
        return new SoundManager(Robolectric.buildActivity(FrozenBubble.class).setup().get());
    }

    @Test
    public void playsTheChosenEffectAtTheMusicVolumeOnlyWhileSoundIsOn() throws Exception {
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Out of the shadow's maximum of 15, a volume of 6 gives the 0.4 asserted below.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        SoundManager sm = gameWithSound(true);
        // Effect 2 must play R.raw.launch and nothing else, such as R.raw.lose.
        sm.playSound(2);
        List<ShadowSoundPool.Playback> played = poolOf(sm).getResourcePlaybacks(R.raw.launch);
        assertEquals(1, played.size());
        assertEquals(0.4f, played.get(0).leftVolume, 1e-6f);
        assertEquals(0.4f, played.get(0).rightVolume, 1e-6f);
        assertFalse(poolOf(sm).wasResourcePlayed(R.raw.lose));

        // A new manager has a new pool, so the check below sees only what this second manager
        // played.
        sm = gameWithSound(false);
        sm.playSound(2);
        assertFalse(poolOf(sm).wasResourcePlayed(R.raw.launch));
    }
}

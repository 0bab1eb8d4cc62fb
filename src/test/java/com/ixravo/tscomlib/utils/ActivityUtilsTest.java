/*
 * Round-trips ActivityUtils' shared-preference helpers for int, long, float, boolean, String and a
 * string set. It checks that null values, a Double, and an empty file name or key throw
 * IllegalArgumentException without writing. It also checks that getAppVersion returns the
 * manifest's version code and rejects a null context.
 */
package com.ixravo.tscomlib.utils;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.*;

import android.content.Context;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After public void tearDown() { ParseReset.reset(); }

    @Test
    public void writesAndReadsBackEachTypeAndAStringSet() {
        ActivityUtils.writeToSharedPrefs(ctx, "p", "i", 3);
        // 2^40 = 1,099,511,627,776 exceeds the int range, so the value reads back equal only if it
        // is stored as a long.
        ActivityUtils.writeToSharedPrefs(ctx, "p", "l", 1L << 40);
        ActivityUtils.writeToSharedPrefs(ctx, "p", "f", 1.5f);
        ActivityUtils.writeToSharedPrefs(ctx, "p", "b", true);
        ActivityUtils.writeToSharedPrefs(ctx, "p", "s", "text");
        Set<String> set = Set.of("a", "b");
        // Sets go through the overload that also takes the file mode.
        ActivityUtils.writeToSharedPrefs(ctx, "p", MODE_PRIVATE, "set", set);

        assertEquals(3, ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "i", 0));
        assertEquals(1L << 40, ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "l", 0L));
        assertEquals(1.5f, ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "f", 0f), 0f);
        assertTrue(ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "b", false));
        assertEquals("text", ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "s", ""));
        assertEquals(set, ActivityUtils.getStringSetSharedPrefs(ctx, "p", MODE_PRIVATE, "set", null));
    }

    @Test
    public void refusesNullUnsupportedAndEmptyNames() {
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.writeToSharedPrefs(ctx, "p", "k", null));
        assertThrows(IllegalArgumentException.class,
                () -> ActivityUtils.writeToSharedPrefs(ctx, "p", MODE_PRIVATE, "k", (Set<String>) null));
        // A Double is not among the types the helper writes.
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.writeToSharedPrefs(ctx, "p", "k", 1.5d));
        // An empty file name or key is refused for writing and for reading alike.
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.writeToSharedPrefs(ctx, "", "k", 1));
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.writeToSharedPrefs(ctx, "p", "", 1));
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.getSharedPrefs(ctx, "", MODE_PRIVATE, "k", 1));
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.getSharedPrefs(ctx, "p", MODE_PRIVATE, "", 1));
        // Every refused call that named file p left that file empty.
        assertTrue(ctx.getSharedPreferences("p", MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void appVersionIsTheManifestsVersionCode() throws Exception {
        // 1 is the versionCode declared in the app's manifest.
        assertEquals(1, ActivityUtils.getAppVersion(ctx));
        assertThrows(IllegalArgumentException.class, () -> ActivityUtils.getAppVersion(null));
    }
}

package jp.co.selterio.harem4.android;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: Android starts MainActivity, then this does Unity's part and calls twiceLoad(). */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {
    @Test
    public void start() {
        // Prints the run's log messages, including what reaches Unity, to standard output.
        ShadowLog.stream = System.out;
        // Android's installer grants the normal permission that the manifest declares.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        // The permission is granted before the activity is built, so it is held from onCreate on.
        Robolectric.buildActivity(MainActivity.class).setup().get().twiceLoad();
    }
}

/*
 * Robolectric tests that build MainActivity through setup() and check its effects through shadows.
 * The effects checked are requested permissions, the GameTools binding, the dialog shown on start,
 * messages to Unity, asset loading, local broadcasts, store intents and moving the task back.
 * Messages to Unity are checked as log lines under the tag "Unity", which the UnityPlayer stub
 * writes. JUnit builds a new instance for each test, so each test starts from its own resumed
 * activity.
 */
package jp.co.selterio.harem4.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velnetor.destiny.GameTools;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so everything onCreate and
     * onResume do has already happened when a test begins.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Returns the messages logged under one tag in the order they were logged, so tests can
     * compare exact sequences; NaverLoginTest reuses it.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void onCreateRequestsPermissionsBindsGameToolsAndShowsPlayServicesDialog() {
        // List equality depends on order, so this fixes both the set and the order of the last
        // requestPermissions call.
        assertEquals(List.of("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.REORDER_TASKS",
                "android.permission.WAKE_LOCK", "android.permission.REQUEST_INSTALL_PACKAGES",
                "android.permission.GET_TASKS"),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // GameTools keeps the activity in a private field, read here by reflection.
        assertSame(activity, ReflectionHelpers.getField(GameTools.Instance, "mainActivity"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twiceLoadCallsUnityOnlyWithInternet() {
        // INTERNET is not granted here, so the activity finishes and nothing reaches Unity.
        activity.twiceLoad();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(), logs("Unity"));

        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(granted.getApplication()).grantPermissions("android.permission.INTERNET");
        granted.twiceLoad();
        assertFalse(granted.isFinishing());
        // The list holds exactly one line, so neither setup() nor the earlier denied call sent
        // anything to Unity.
        assertEquals(List.of("UnitySendMessage(UI Root, AndroidCallBack, )"), logs("Unity"));
    }

    @Test
    public void loadABReturnsTheWholeAsset() throws Exception {
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/bundle.bin")),
                GameTools.Instance.LoadAB("bundle.bin"));
        // An asset that does not exist gives null rather than an exception.
        assertNull(GameTools.Instance.LoadAB("missing.bin"));
    }

    @Test
    public void fcmBroadcastIsLoggedOnlyWhileStarted() {
        // A fresh manager: the activities of earlier tests stay registered in the shared one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        // The field activity registered with the manager that was just discarded, so only the
        // receiver of started hears these broadcasts.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("MyFCMData").putExtra("msg", "hello"));
        // sendBroadcast delivers through the main looper, so the queue must be run before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("android").contains("BroadcastReceiver 2:hello"));

        // After pause and stop the receiver must be gone, so the later message is not logged.
        started.pause().stop();
        broadcasts.sendBroadcast(new Intent("MyFCMData").putExtra("msg", "late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logs("android").contains("BroadcastReceiver 2:late"));
    }

    @Test
    public void getAppNameReadsTheLabel() {
        assertEquals("Game", MainActivity.getAppName(activity));
    }

    /**
     * A ResolveInfo that makes ShadowPackageManager report an activity able to handle the intent
     * it is added for.
     */
    private static ResolveInfo handler() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Viewer";
        return info;
    }

    @Test
    public void jumpToAppStoreFallsBackToThePlayStoreThenToTheLog() {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Clears activities started during setup, so getNextStartedActivity sees only those
        // started below.
        shadowOf(activity).clearNextStartedActivities();
        String store = "https://play.google.com/store/apps/details?id=jp.co.selterio.harem4.android";
        activity.JumpToAppStore("market://details?id=game");
        // Neither the market URI nor the web URL resolves, so nothing starts and the failure is
        // only logged.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(logs("Android").contains("No application market and no browser."));

        // Only the web URL resolves, so the call falls back to the Play Store page for this
        // package.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), handler());
        activity.JumpToAppStore("market://details?id=game");
        assertEquals(Uri.parse(store), shadowOf(activity).getNextStartedActivity().getData());

        // Once the market URI resolves too, it is preferred over the web fallback.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game")),
                handler());
        activity.JumpToAppStore("market://details?id=game");
        assertEquals(Uri.parse("market://details?id=game"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moveGameToBackMovesTheTask() {
        activity.MoveGameToBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}

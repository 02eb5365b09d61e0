/*
 * Tests MainActivity's Naver login through the OAuthLogin stub and NaverLoginManager. giveAccount
 * sets the account the stub signs in with, and login copies its tokens into the session. Refresh
 * and delete run as AsyncTasks, driven by runTasks. Results are checked through toasts, logs and
 * the session tokens.
 */
package jp.co.selterio.harem4.android;

import static jp.co.selterio.harem4.android.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.nhn.android.naverlogin.OAuthLogin;
import com.velnetor.destiny.NaverLoginManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final OAuthLogin sdk = OAuthLogin.getInstance();

    /**
     * Queues AsyncTask work on a paused executor, runs start, then all queued work, then idles the
     * main looper so post-execute callbacks finish before any assertion.
     */
    private void runTasks(Runnable start) {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        start.run();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithoutAccountShowsTheError() {
        activity.login();
        // With no account given, the stub reports USER_CANCEL, and the toast joins its code and
        // description.
        assertEquals("errorCode:" + sdk.getLastErrorCode(activity).getCode() + ", errorDesc:"
                + sdk.getLastErrorDesc(activity), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), logs("Unity"));
    }

    @Test
    public void loginSendsTheAccessTokenToUnity() {
        sdk.giveAccount(activity, "access-1", "refresh-1");
        activity.login();
        assertEquals(List.of("UnitySendMessage(FirstLoadContent, LoginNaverSDKTagSuc, access-1)"), logs("Unity"));
    }

    @Test
    public void refreshIssuesANewAccessToken() {
        sdk.giveAccount(activity, "access-1", "refresh-1");
        activity.login();
        // The stub issues a random UUID as the new token, so it can't equal access-1.
        runTasks(NaverLoginManager.Instance::refresh);
        assertNotNull(sdk.getAccessToken(activity));
        assertNotEquals("access-1", sdk.getAccessToken(activity));
    }

    @Test
    public void deleteTokenWithoutSessionLogsTheError() {
        runTasks(NaverLoginManager.Instance::deleteToken);
        // Without a session the stub records NO_TOKEN, and the manager logs the code and
        // description as two lines.
        assertEquals(List.of("errorCode:" + sdk.getLastErrorCode(activity),
                "errorDesc:" + sdk.getLastErrorDesc(activity)), logs("OAuthSampleActivity"));
    }

    @Test
    public void logoutForgetsTheSession() {
        sdk.giveAccount(activity, "access-1", "refresh-1");
        activity.login();
        activity.logout();
        assertNull(sdk.getAccessToken(activity));
        assertNull(sdk.getRefreshToken(activity));
    }

    @Test
    public void resumeKeepsTheKeyboardHidden() {
        // Resume must leave the soft keyboard set to always hidden.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                activity.getWindow().getAttributes().softInputMode);
    }
}

// Stand-in for Naver's sign-in SDK (its login screen and servers can't be had here). It keeps the app's
// session in SharedPreferences as the SDK does; giveAccount, stand-in only, sets the account that signs in.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return instance;
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("naver_oauth_session", Context.MODE_PRIVATE);
    }

    private static SharedPreferences account(Context context) {
        return context.getSharedPreferences("naver_oauth_account", Context.MODE_PRIVATE);
    }

    private boolean fail(OAuthErrorCode error) {
        lastError = error;
        return false;
    }

    /** Stand-in only: the account that the next login signs in with. */
    public void giveAccount(Context context, String accessToken, String refreshToken) {
        account(context).edit().putString("access_token", accessToken).putString("refresh_token", refreshToken).commit();
    }

    /**
     * All arguments are ignored in this stub, whereas Naver's SDK keeps the client credentials for
     * later calls.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /**
     * No login screen opens in this stub: it signs in at once with the account from giveAccount,
     * or fails as a cancel.
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        SharedPreferences given = account(activity);
        if (!given.contains("access_token")) {
            handler.run(fail(OAuthErrorCode.USER_CANCEL));
            return;
        }
        session(activity).edit().putString("access_token", given.getString("access_token", null))
                .putString("refresh_token", given.getString("refresh_token", null))
                .putLong("expires_at", System.currentTimeMillis() / 1000 + 3600)
                .putString("token_type", "bearer").commit();
        handler.run(true);
    }

    public String refreshAccessToken(Context context) {
        if (getRefreshToken(context) == null) {
            fail(OAuthErrorCode.NO_REFRESH_TOKEN);
            return null;
        }
        String accessToken = UUID.randomUUID().toString();
        session(context).edit().putString("access_token", accessToken)
                .putLong("expires_at", System.currentTimeMillis() / 1000 + 3600).commit();
        return accessToken;
    }

    public void logout(Context context) {
        session(context).edit().clear().commit();
    }

    public boolean logoutAndDeleteToken(Context context) {
        boolean revoked = getAccessToken(context) != null;
        logout(context);
        return revoked || fail(OAuthErrorCode.NO_TOKEN);
    }

    /**
     * Always null here, with API_UNREACHABLE recorded; Naver's SDK sends the authorized request
     * and returns the response body.
     */
    public String requestApi(Context context, String accessToken, String url) {
        fail(OAuthErrorCode.API_UNREACHABLE);
        return null;
    }

    public String getAccessToken(Context context) {
        return session(context).getString("access_token", null);
    }

    public String getRefreshToken(Context context) {
        return session(context).getString("refresh_token", null);
    }

    public long getExpiresAt(Context context) {
        return session(context).getLong("expires_at", 0);
    }

    public String getTokenType(Context context) {
        return session(context).getString("token_type", null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.desc;
    }
}

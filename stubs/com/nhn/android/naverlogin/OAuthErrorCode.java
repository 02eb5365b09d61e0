// Stand-in for Naver's sign-in SDK (not served by the registry): the errors that the stand-in records.
package com.nhn.android.naverlogin;

public enum OAuthErrorCode {
    NONE("", ""),
    USER_CANCEL("user_cancel", "the login was cancelled"),
    NO_REFRESH_TOKEN("no_refresh_token", "no refresh token is held"),
    NO_TOKEN("no_token", "no token to revoke"),
    API_UNREACHABLE("api_unreachable", "Naver's API can't be reached here");

    private final String code;
    final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }
}

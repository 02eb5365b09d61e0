// Stand-in for Naver's sign-in SDK (not served by the registry): told how a login ended.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}

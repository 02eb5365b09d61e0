// Stand-in for Naver's sign-in SDK (not served by the registry): its settings.
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {
    public static boolean DEVELOPER_VERSION = false;
}

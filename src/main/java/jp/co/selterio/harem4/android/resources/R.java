package jp.co.selterio.harem4.android.resources;

public final class R {
    public R() {
    }
}

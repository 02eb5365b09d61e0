/*
 * Holds the app's own cloud-to-device message permission name as a constant.
 */
package jp.co.selterio.harem4.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jp.co.selterio.harem4.android.permission.C2D_MESSAGE";
  }
}

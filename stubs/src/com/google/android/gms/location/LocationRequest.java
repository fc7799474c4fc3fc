// Stand-in for Google Play services location (a device service Robolectric lacks): the interval is
// handed on to LocationManager; the platform providers decide accuracy.
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

  private long interval = 3600000;

  public LocationRequest setInterval(long millis) {
    interval = millis;
    return this;
  }

  /**
   * Ignores the value, which Play services keeps in the request.
   */
  public LocationRequest setFastestInterval(long millis) {
    return this;
  }

  /**
   * Likewise ignored.
   */
  public LocationRequest setPriority(int priority) {
    return this;
  }

  public long getInterval() {
    return interval;
  }
}

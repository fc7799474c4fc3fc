// Stand-in for Google Play services location (a device service Robolectric lacks).
package com.google.android.gms.location;

/**
 * No onLocationAvailability callback here, unlike Play services.
 */
public abstract class LocationCallback {
  public void onLocationResult(LocationResult result) {}
}

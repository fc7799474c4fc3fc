// Stand-in for Google Play services location (a device service Robolectric lacks): hands on to
// Android's LocationManager, so a location set on Robolectric's shadow reaches the app.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
  private LocationServices() {}

  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }
}

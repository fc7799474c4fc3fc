// Stand-in for Google Play services location (a device service Robolectric lacks): each request
// listens to the platform's GPS and network providers through LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
  private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
  private final LocationManager manager;

  FusedLocationProviderClient(Context context) {
    manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
    LocationListener listener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
        callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
      }
    };
    try {
      removeLocationUpdates(callback);
      for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
        if (manager.getAllProviders().contains(provider)) {
          // Only the interval reaches LocationManager, with no minimum distance. The request's
          // priority and fastest interval go unused here, while Play services applies both.
          manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        }
      }
      synchronized (listeners) {
        listeners.put(callback, listener);
      }
      return new Task<>(null, null);
    } catch (SecurityException e) {
      return new Task<>(null, e);
    }
  }

  public Task<Void> removeLocationUpdates(LocationCallback callback) {
    LocationListener listener;
    synchronized (listeners) {
      listener = listeners.remove(callback);
    }
    if (listener != null) manager.removeUpdates(listener);
    return new Task<>(null, null);
  }
}

// Stand-in for Firebase Crashlytics (not served here): keeps what the app reports in memory, so a
// run can read it, and sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public final List<Throwable> recorded = new ArrayList<>();
  public boolean collectionEnabled;

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    // Kept only in this field, while Crashlytics persists the setting across app runs.
    collectionEnabled = enabled;
  }

  public synchronized void recordException(Throwable throwable) {
    recorded.add(throwable);
  }
}

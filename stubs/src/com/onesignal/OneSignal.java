// Stand-in for the OneSignal push SDK (not served here): keeps the app id, the opened-notification
// handler and the tags, so a run can deliver a tapped notification and read the tags sent.
package com.onesignal;

import android.content.Context;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class OneSignal {
  private OneSignal() {}

  public interface OSNotificationOpenedHandler {
    void notificationOpened(OSNotificationOpenedResult result);
  }

  public static String appId;
  public static boolean locationPrompted;
  public static final Map<String, String> tags = new TreeMap<>();
  private static OSNotificationOpenedHandler openedHandler;

  /**
   * Does nothing here, while OneSignal starts its SDK from this call.
   */
  public static void initWithContext(Context context) {}

  public static void setAppId(String id) {
    appId = id;
  }

  public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
    openedHandler = handler;
  }

  /**
   * Only sets a flag, while OneSignal shows the location permission prompt.
   */
  public static void promptLocation() {
    locationPrompted = true;
  }

  public static synchronized void sendTags(JSONObject keyValues) {
    for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
      String key = keys.next();
      try {
        tags.put(key, String.valueOf(keyValues.get(key)));
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static synchronized void deleteTags(Collection<String> keys) {
    tags.keySet().removeAll(keys);
  }

  /** What the device does when the user taps a notification carrying this data. */
  public static void openNotification(JSONObject additionalData) {
    if (openedHandler != null) {
      openedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(additionalData)));
    }
  }
}

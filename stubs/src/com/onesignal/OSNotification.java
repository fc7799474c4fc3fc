// Stand-in for OneSignal (not served here): a received notification and its custom data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
  private final JSONObject additionalData;

  public OSNotification(JSONObject additionalData) {
    this.additionalData = additionalData;
  }

  public JSONObject getAdditionalData() {
    return additionalData;
  }
}

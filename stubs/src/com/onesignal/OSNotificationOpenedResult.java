// Stand-in for OneSignal (not served here): the tapped notification handed to the opened handler.
package com.onesignal;

/**
 * No getAction here, unlike OneSignal's result.
 */
public class OSNotificationOpenedResult {
  private final OSNotification notification;

  public OSNotificationOpenedResult(OSNotification notification) {
    this.notification = notification;
  }

  public OSNotification getNotification() {
    return notification;
  }
}

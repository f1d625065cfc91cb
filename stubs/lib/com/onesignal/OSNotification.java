/* Stand-in for OneSignal's OSNotification (see OneSignal.java): a notification and its payload. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}

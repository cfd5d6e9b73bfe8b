/*
 * Stand-in for the push service's received result (com.onesignal), which carries the payload.
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}

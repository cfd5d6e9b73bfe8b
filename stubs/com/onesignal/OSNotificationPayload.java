/*
 * Stand-in for the push service's payload (com.onesignal): the title, the body, the additional data
 * and the big picture URL.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
    public String bigPicture;
}

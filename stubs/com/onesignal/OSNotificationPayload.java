/*
 * Stand-in for the push service's payload (com.onesignal): d is the title, e the body, f the
 * additional data and g the big picture URL.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String d;
    public String e;
    public JSONObject f;
    public String g;
}

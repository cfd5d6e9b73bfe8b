/*
 * Stand-in for the push service's extender service (com.onesignal). A push arrives as an Intent
 * that starts the service with the payload's fields as extras: "title", "body", "additional_data"
 * (a JSON object as text) and "big_picture". The result is built from them and handed to
 * onNotificationProcessing on the service's worker thread.
 */
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult result);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.title = intent.getStringExtra("title");
        result.payload.body = intent.getStringExtra("body");
        result.payload.bigPicture = intent.getStringExtra("big_picture");
        String data = intent.getStringExtra("additional_data");
        try {
            result.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            result.payload.additionalData = null;
        }
        onNotificationProcessing(result);
    }
}

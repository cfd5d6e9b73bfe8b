/*
 * OneSignal extender service that handles each incoming push itself. onNotificationProcessing
 * copies the payload's title, body, big-picture URL and "external_link" into fields, then calls
 * showNotification. showNotification reads those fields to build and post a notification of its
 * own. Because the fields carry data between the two methods, they must be set before
 * showNotification runs. Returning true stops OneSignal from also showing its default
 * notification.
 */
package com.evsatec.voice.VoiceApi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.evsatec.voice.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationExtenderExample extends NotificationExtenderService {

    private NotificationManager notificationManager;
    /**
     * Used both to create the channel on Android O and later and to tag each notification built
     * here, so the two must match.
     */
    private String channelId = "status_app";
    private String title;
    private String message;
    private String externalLink;
    private String imageUrl;

    /**
     * Blocking download on the calling thread. Returns null on any IOException. The stream and
     * the connection are closed on every path.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode as an image, so callers get
                // null for bad images as well as for failed downloads.
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {

            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sets the accent color only on Lollipop and later, where notifications support it. Returns
     * the small-icon resource, so the caller can pass the result straight to setSmallIcon.
     */
    private int applyColorAndIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getAccentColor());
        }
        return R.mipmap.ic_launcher;
    }

    private int getAccentColor() {

        return 0xFF3F51B5;
    }

    @SuppressLint("WrongConstant")
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // A missing, blank or "false" link opens the app as its launcher does. Anything else is
        // opened as a view URI.
        if (externalLink == null || externalLink.equals("false") || externalLink.trim().isEmpty()) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(externalLink));
        }
        // Notification channels exist only on Android O and later. Creating a channel with an id
        // that already exists does not replace the existing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // nextInt(8999) gives 0 to 8998, so the request code falls in 1000 to 9998. Distinct
        // request codes keep each notification's PendingIntent separate, so FLAG_UPDATE_CURRENT
        // does not rewrite the intent of an earlier notification.
        final PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(8999) + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setSound(ringtone);
        builder.setChannelId(channelId);
        builder.setLights(0xFFFF0000, 800, 800);
        builder.setSmallIcon(applyColorAndIcon(builder));
        builder.setContentTitle(title);
        builder.setContentText(message);
        // The picture is downloaded synchronously on this thread before posting. If the download
        // fails, bigPicture receives null while the summary text is still set.
        if (imageUrl != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(downloadBitmap(imageUrl));
            bigPictureStyle.setSummaryText(message);
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
        }

        // Uses the same 1000 to 9998 range. Two notifications that draw the same id replace each
        // other instead of both showing.
        int notificationId = new Random().nextInt(8999) + 1000;
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);

    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notificationReceivedResult) {
        OSNotificationPayload payload = notificationReceivedResult.payload;
        title = payload.title;
        message = payload.body;
        imageUrl = payload.bigPicture;
        // If the additional data or these keys are missing, the exception is logged and the
        // notification is still shown, with no link.
        externalLink = null;
        try {
            externalLink = payload.additionalData.getString("external_link");
            payload.additionalData.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showNotification();
        // true tells OneSignal the notification was handled here, so it does not display its own
        // copy.
        return true;
    }
}

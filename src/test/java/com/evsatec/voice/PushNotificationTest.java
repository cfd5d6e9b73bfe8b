/*
 * Each test builds an Intent with title, body, additional_data and big_picture extras and starts
 * NotificationExtenderExample with it. push() then waits up to 5 s until the NotificationManager
 * holds exactly one notification, whose title and text must match. The tests check the style
 * template, the picture and the saved Intent of the content PendingIntent. servePng() runs a local
 * HTTP server for the picture URL, and the server is stopped after each test.
 */
package com.evsatec.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evsatec.voice.VoiceApi.NotificationExtenderExample;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

/** A push, delivered as the Intent that starts the extender service, posts the app's own notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Starts the service with the push's extras as Android would, and waits for the notification. */
    private Notification push(String title, String body, String data, String picture) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NotificationExtenderExample.class)
                .putExtra("title", title).putExtra("body", body)
                .putExtra("additional_data", data).putExtra("big_picture", picture);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // for one start.
        Robolectric.buildService(NotificationExtenderExample.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Polls at most 100 times at 50 ms, about 5 s in all, because the notification can be
        // posted after startCommand returns, for instance once the picture download is done.
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            posted = shadowOf(nm).getAllNotifications();
        }
        // Exactly one notification must be posted, so a push must not post twice.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    /** Serves a small PNG made here at /pic.png from 127.0.0.1; any other path is a 404. */
    private String servePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back from getAddress() for the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length is the exact PNG size, so the response body needs no chunking.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void pushWithPictureAndLinkPostsBigPictureThatOpensTheLink() throws Exception {
        String picture = servePng() + "/pic.png";
        String link = "https://example.com/news/1";

        // The additional_data JSON carries external_link. With a picture that loads, the result is
        // BigPictureStyle with the bitmap set, and tapping the notification views the link.
        Notification n = push("Sale", "New signs today",
                "{\"external_link\": \"" + link + "\", \"type\": \"news\"}", picture);

        assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(link), open.getData());
    }

    @Test
    public void pushWithoutPictureOrLinkPostsBigTextThatOpensTheApp() throws Exception {
        // A null picture and no external_link give BigTextStyle, with the body as big text. The
        // content intent then opens IT_SplashActivity with ACTION_MAIN.
        Notification n = push("Hello", "A longer message body", "{\"type\": \"info\"}", null);

        Bundle extras = n.extras;
        assertEquals("android.app.Notification$BigTextStyle", extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("A longer message body", extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertEquals(IT_SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void falseLinkOpensTheAppAndAPictureThatFailsToLoadStillPosts() throws Exception {
        // The link "false" counts as no link, so the app opens. /missing.png gets a 404 from the
        // server, yet the picture style is still used, with no bitmap.
        Notification n = push("Hi", "Body", "{\"external_link\": \"false\", \"type\": \"x\"}",
                servePng() + "/missing.png");

        assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertNull(open.getData());
    }
}

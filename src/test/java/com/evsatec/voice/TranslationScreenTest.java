/*
 * Tests IT_Home and its IT_SearchText subclass through their views. Before each test a
 * TranslateServer is started on a free port, translate.url is pointed at it and a fresh IT_Home is
 * built. After each test the property is cleared and the server stopped. click() runs the main
 * looper after each click, and pick() chooses a language from the popup list. translate() types a
 * text and presses translate, and awaitResult() polls tvtrans, because TranslateTask answers from
 * a worker thread through the main looper. The tests cover failure messages, swapping languages,
 * speech input, copy and reset, and the options menu.
 */
package com.evsatec.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatec.voice.signtranslat.IT_SearchText;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import translate.TranslateServer;

/** The translation screen, IT_Home, driven through its layout's views against TranslateServer. */
@RunWith(RobolectricTestRunner.class)
public class TranslationScreenTest {
    private TranslateServer server;
    private IT_Home a;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port.
        server = new TranslateServer(0).start();
        // Set before the screen is built, because each translation reads the property when its
        // task is created.
        System.setProperty("translate.url", server.url());
        a = Robolectric.buildActivity(IT_Home.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("translate.url");
        server.stop();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a language box's list and picks the language at position. */
    private void pick(int box, int position) {
        click(box);
        assertTrue(a.popupWindow.isShowing());
        ListView list = a.popupWindow.getContentView().findViewById(R.id.spinlist);
        // The position indexes both the names and LanguageCodes.codes; position 9, for example, is
        // fr. The list must close once a language is chosen.
        list.performItemClick(null, position, position);
        assertFalse(a.popupWindow.isShowing());
    }

    private void translate(String source, String expected) throws Exception {
        ((TextView) a.findViewById(R.id.etsource)).setText(source);
        click(R.id.ivtrans);
        awaitResult(expected);
    }

    private void awaitResult(String expected) throws Exception {
        for (long end = System.currentTimeMillis() + 5000;
                !text(R.id.tvtrans).equals(expected) && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text(R.id.tvtrans));
    }

    @Test
    public void typedTextIsTranslated() throws Exception {
        // IT_SearchText must translate exactly as IT_Home does.
        for (Class<? extends IT_Home> screen : Arrays.asList(IT_Home.class, IT_SearchText.class)) {
            a = Robolectric.buildActivity(screen).setup().get();
            // Output position 9 is fr, and the input stays at its default of English.
            pick(R.id.linlangout, 9);
            translate("Hello world", "bonjour monde");
        }
    }

    @Test
    public void noNetworkEmptyTextAndFailingServiceAreReported() throws Exception {
        // Empty text makes no request: the placeholder text stays and a toast explains.
        translate("", a.getString(R.string.transtext));
        assertEquals("No words to translate", ShadowToast.getTextOfLatestToast());

        // The changed path makes the request fail, TranslateTask answers null, and the screen
        // shows somethinwrong.
        System.setProperty("translate.url", server.url().replace("translate_a", "nothing"));
        translate("hello", a.getString(R.string.somethinwrong));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A disconnected network makes isNetworkAvailable false, so no request is sent and
        // interneterr is shown.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        translate("hello", a.getString(R.string.interneterr));
        click(R.id.ivreset);
        // No active network at all gives the same message.
        network.setActiveNetworkInfo(null);
        translate("hello", a.getString(R.string.interneterr));
    }

    @Test
    public void languageListsSetTheLanguagesAndSwapExchangesThem() throws Exception {
        // Input position 20 is es and output position 8 is en, shown as Spanish and English.
        pick(R.id.linlangin, 20);
        pick(R.id.linlangout, 8);
        assertEquals("Spanish", text(R.id.tvlangin));
        assertEquals("English", text(R.id.tvlangout));
        translate("hola mundo", "hello world");

        // Swap exchanges both the shown names and the codes used, so the next request goes from
        // English to Spanish.
        click(R.id.swap);
        assertEquals("English", text(R.id.tvlangin));
        assertEquals("Spanish", text(R.id.tvlangout));
        translate("good friend", "buen amigo");
    }

    @Test
    public void speechIsRecognizedInTheInputLanguageAndTranslated() throws Exception {
        // Output position 10 is de, and the input stays English.
        pick(R.id.linlangout, 10);
        click(R.id.ivspeak);
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer is asked for the input language's code.
        assertEquals("en", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The activity alone listens: the in-process recognizer is not started beside it.
        assertNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());

        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("good morning", "good mourning")));
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, data);
        assertEquals("good morning", text(R.id.etsource));
        awaitResult("guten morgen");

        shadowOf(a).receiveResult(speech, Activity.RESULT_CANCELED, null);
        assertEquals("Result not found", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, starting an activity that nothing resolves fails, so the speak
        // button gives the not-supported toast.
        shadowOf(a.getApplication()).checkActivities(true);
        click(R.id.ivspeak);
        assertEquals("Your device doesn't support Speech Recognition", ShadowToast.getTextOfLatestToast());
        // The recognizer's error callback must run without a crash.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_CLIENT);
    }

    @Test
    public void copyPutsTheResultOnTheClipboardAndResetClears() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        pick(R.id.linlangout, 9);
        // position 9 again, so French: "thank you" becomes "merci vous".
        translate("thank you", "merci vous");
        click(R.id.ivcopy);
        assertEquals("merci vous", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Reset puts the placeholder back into the result and empties the source box.
        click(R.id.ivreset);
        assertEquals(a.getString(R.string.transtext), text(R.id.tvtrans));
        assertEquals("", text(R.id.etsource));

        // A service answering no segments leaves an empty result, which is not copied.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the answer [[]], 4 bytes long, which TranslateTask turns into an empty
        // string rather than null.
        empty.createContext("/", e -> {
            e.sendResponseHeaders(200, 4);
            e.getResponseBody().write("[[]]".getBytes());
            e.close();
        });
        empty.start();
        try {
            System.setProperty("translate.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            translate("water", "");
        } finally {
            empty.stop(0);
        }
        // Copying an empty result only shows a toast, and the clipboard keeps "merci vous".
        click(R.id.ivcopy);
        assertEquals("No text to copy", ShadowToast.getTextOfLatestToast());
        assertEquals("merci vous", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void optionsMenuSharesAndRatesTheApp() {
        String store = "play.google.com/store/apps/details?id=com.evsatec.voice";
        ImageView more = a.findViewById(R.id.ivmore);
        click(R.id.ivmore);
        assertTrue(a.popupWindow.isShowing());
        // While the options popup is open, the more icon shows its pressed drawable.
        assertEquals(R.drawable.more_press, shadowOf(more.getDrawable()).getCreatedFromResId());
        a.popupWindow.getContentView().findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + store));
        // Choosing share closes the popup and puts the unpressed icon back.
        assertFalse(a.popupWindow.isShowing());
        assertEquals(R.drawable.more_unpress, shadowOf(more.getDrawable()).getCreatedFromResId());

        click(R.id.ivmore);
        a.popupWindow.getContentView().findViewById(R.id.ivrate).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate views the http store page of the app's package.
        assertEquals("http://" + store, rate.getDataString());
    }
}

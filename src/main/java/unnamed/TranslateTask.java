/*
 * Translates a text through a web service, off the main thread. The constructor fixes the service
 * address and the text and language pair. execute() runs translate() on a new worker thread and
 * posts its result back through a Handler on the main looper, so onResult always runs on the main
 * thread. translate() builds the query URL, reads the whole answer and joins the translated
 * segments, or returns null on any failure. The callback field is read only when the result is
 * delivered, so set it before calling execute().
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsatec.voice.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates source from inLang to outLang with the translation web service, whose address is
 * R.string.translate_url; the system property translate.url, where set, points it elsewhere.
 */
public class TranslateTask {

    public interface TranslateCallback {
        void onResult(String result);
    }

    /** Gets the translation, or null on any failure, on the main thread. */
    public TranslateCallback callback;
    private final String serviceUrl;
    private final String source;
    private final String inLang;
    private final String outLang;

    public TranslateTask(Context context, String source, String inLang, String outLang) {
        // The property is read here, when the task is built, so a change to translate.url only
        // affects tasks created after it.
        this.serviceUrl = System.getProperty("translate.url", context.getString(R.string.translate_url));
        this.source = source;
        this.inLang = inLang;
        this.outLang = outLang;
    }

    /** Sends the request off the main thread. */
    public void execute() {
        // The Handler is bound to the main looper rather than to the calling thread's looper, so
        // the result reaches the main thread whichever thread calls execute().
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, because translate() blocks on the network until the
                // whole answer has arrived.
                final String result = translate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /** The answer's first element lists [translated, source, ...] segments, joined here. */
    private String translate() {
        try {
            // Each value is URL-encoded as UTF-8, so the text "Hello world" is sent as
            // q=Hello+world.
            URL url = new URL(serviceUrl + "?client=gtx&sl=" + encode(inLang) + "&tl=" + encode(outLang)
                    + "&dt=t&q=" + encode(source));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The stream is closed by try-with-resources and the connection is disconnected in
            // finally, on success and on failure alike. An HTTP error status makes getInputStream
            // throw, which ends in the null result.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Given the answer [[["bonjour ","hello"],["monde","world"]]], element 0 is the
                // segment list, and the loop appends element 0 of each segment, giving "bonjour
                // monde". An answer of [[]] gives an empty string, not null.
                JSONArray segments = new JSONArray(body.toString("UTF-8")).getJSONArray(0);
                StringBuilder translation = new StringBuilder();
                for (int i = 0; i < segments.length(); i++) {
                    translation.append(segments.getJSONArray(i).getString(0));
                }
                return translation.toString();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Malformed URLs, I/O errors and JSON that does not match the expected shape all end
            // here as null.
            return null;
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // UTF-8 is always supported, so the checked exception is never thrown here.
        return URLEncoder.encode(value, "UTF-8");
    }
}

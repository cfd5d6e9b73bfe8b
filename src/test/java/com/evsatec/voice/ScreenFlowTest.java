/*
 * Drives the screens around the translator. config() writes a JSON document to a temporary file
 * and points adsdk.config at its URI. start() builds an activity and advances the main looper's
 * clock by one second, so delayed work and the config load can run. next() turns the next started
 * Intent into a comparable string. The tests cover the splash dialogs, the unreadable config, the
 * one-time install referrer query, the more-apps lists and the buttons of the skip, start, exit
 * and thank-you screens. The property is cleared after each test.
 */
package com.evsatec.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.ReferrerDetails;
import com.evsatec.voice.VoiceApi.ExitActivity;
import com.evsatec.voice.VoiceApi.SkipActivity;
import com.evsatec.voice.VoiceApi.ThankyouActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.ncorti.slidetoact.SlideToActView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens around the translator: splash outcomes, skip, start, exit and thank-you. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {
    /**
     * The common middle of the store URLs: rate links use http and more-apps and share links use
     * https, so the tests add the scheme and the package.
     */
    private static final String STORE = "play.google.com/store/apps/details?id=";

    @After
    public void clearConfig() {
        System.clearProperty("adsdk.config");
    }

    private static void config(String json) throws Exception {
        // Each call writes a new temporary file, deleted when the JVM exits, so one test can
        // switch configs twice.
        File f = File.createTempFile("adsdk", ".json");
        f.deleteOnExit();
        Files.writeString(f.toPath(), json);
        System.setProperty("adsdk.config", f.toURI().toString());
    }

    private static <T extends Activity> T start(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        // One second of the fake clock runs every task posted with a shorter delay, such as the
        // splash's move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    /** The splash's latest dialog must be non-cancelable with this button text; clicks the button. */
    private static Dialog clickDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(d).isCancelable());
        TextView button = d.findViewById(R.id.update);
        assertEquals(text, button.getText().toString());
        // performClick returns true only when a click listener is set, so a dead button fails
        // here.
        assertTrue(button.performClick());
        return d;
    }

    @Test
    public void redirectShowsInstallDialogOpeningTheUrlAndExtraDataIsLogged() throws Exception {
        // redirect_url brings up the Install Now dialog. extra_data is logged under the my_log tag
        // as "ongetExtradata: " followed by its JSON.
        config("{\"redirect_url\":\"https://example.com/new\",\"extra_data\":{\"k\":\"v\"}}");
        Activity splash = start(IT_SplashActivity.class);
        clickDialogButton("Install Now");
        assertEquals(Intent.ACTION_VIEW + " https://example.com/new", next(splash));
        // The splash stays open after sending the user to the link.
        assertFalse(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("my_log").stream()
                .anyMatch(l -> l.msg.equals("ongetExtradata: {\"k\":\"v\"}")));
    }

    @Test
    public void updateDialogOnlyForAVersionAboveTheApps() throws Exception {
        // version_code 1 is not above the app's own version, so there is no dialog and the splash
        // goes on to SkipActivity. Version 2 is above it and shows the Update Now dialog.
        config("{\"update_url\":\"https://example.com/up\",\"version_code\":1}");
        Activity same = start(IT_SplashActivity.class);
        assertEquals(SkipActivity.class.getName(), next(same));

        config("{\"update_url\":\"https://example.com/up\",\"version_code\":2}");
        Activity splash = start(IT_SplashActivity.class);
        Dialog d = clickDialogButton("Update Now");
        // The update dialog hides its description view.
        assertEquals(View.GONE, d.findViewById(R.id.txt_decription).getVisibility());
        assertEquals(Intent.ACTION_VIEW + " https://example.com/up", next(splash));
    }

    @Test
    public void unreadableConfigRestartsTheSplash() {
        // A config URI that cannot be read makes the splash start itself again and finish.
        System.setProperty("adsdk.config", new File("/nonexistent/adsdk.json").toURI().toString());
        Activity splash = start(IT_SplashActivity.class);
        assertEquals(IT_SplashActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAsksTheInstallReferrerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the store package and a resolve entry for the referrer bind intent, so the
        // referrer client finds a service to bind. The bind is answered by the stub below.
        ComponentName svc = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = svc.getPackageName();
        store.versionCode = 80837300;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(store);
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = svc.getPackageName();
        ri.serviceInfo.name = svc.getClassName();
        pm.addResolveInfoForIntent(new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(svc), ri);
        List<String> asked = new ArrayList<>();
        // The stub records the package name of each query and answers with a fixed
        // install_referrer string.
        shadowOf(app).setComponentNameAndServiceForBindService(svc, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle in) {
                asked.add(in.getString("package_name"));
                Bundle out = new Bundle();
                out.putString("install_referrer", "utm_source=test");
                return out;
            }
        });

        start(IT_SplashActivity.class);
        // One query, for the app's own package, on the first run.
        assertEquals(List.of("com.evsatec.voice"), asked);
        List<LogItem> logs = ShadowLog.getLogsForTag("Intall Referrer");
        // Two entries under the "Intall Referrer" tag: "Connected", then the details object's
        // text, which starts with its class name.
        assertEquals(2, logs.size());
        assertEquals("Connected", logs.get(0).msg);
        assertTrue(logs.get(1).msg.startsWith(ReferrerDetails.class.getName()));
        // After the first run, the firstrun preference is stored as false.
        assertFalse(app.getSharedPreferences("com.evsatec.voice", 0).getBoolean("firstrun", true));

        // A second start neither queries again nor leaves a service connection bound.
        start(IT_SplashActivity.class);
        assertEquals(1, asked.size());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void skipScreenListsMoreAppsAndSlidesOnToStart() throws Exception {
        // Two more apps with empty icon strings; the list shows only their names.
        config("{\"splash_more_apps\":[{\"app_id\":\"1\",\"app_name\":\"One\",\"app_icon\":\"\",\"app_package\":\"a.one\"},"
                + "{\"app_id\":\"2\",\"app_name\":\"Two\",\"app_icon\":\"\",\"app_package\":\"a.two\"}]}");
        SkipActivity skip = start(SkipActivity.class);
        RecyclerView list = skip.findViewById(R.id.recyclerView);
        // A grid of three columns that lays out both entries.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getChildCount());
        assertEquals("One", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        View two = list.getChildAt(1);
        assertEquals("Two", ((TextView) two.findViewById(R.id.txtName)).getText().toString());
        // Tapping an app card views the https store page of its app_package, here a.two.
        two.findViewById(R.id.cv_main).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://" + STORE + "a.two", next(skip));

        SlideToActView slide = skip.findViewById(R.id.skip);
        // After the slider completes, the next screen starts after a delay, hence the three
        // seconds of fake clock before the check.
        slide.completeSlider();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(IT_StartActivity.class.getName(), next(skip));
        assertTrue(skip.isFinishing());
    }

    @Test
    public void startScreenButtonsAndBack() {
        IT_StartActivity s = start(IT_StartActivity.class);
        s.findViewById(R.id.start_btn).performClick();
        assertEquals(IT_MainActivity.class.getName(), next(s));
        s.findViewById(R.id.rate_btn).performClick();
        // The rate button opens the http store page of the app's own package.
        assertEquals(Intent.ACTION_VIEW + " http://" + STORE + "com.evsatec.voice", next(s));
        s.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share button starts a chooser around a SEND intent whose text holds the https store
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + STORE + "com.evsatec.voice"));
        assertFalse(s.isFinishing());
        // Back leaves the start screen for ExitActivity and finishes the start screen.
        s.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());
    }

    /**
     * Presses back and returns the dialog that this shows.
     */
    private static Dialog back(ExitActivity e) {
        e.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitScreenGridAndBackDialog() throws Exception {
        // One exit app in the config gives one item in the exit grid.
        config("{\"exit_more_apps\":[{\"app_id\":\"1\",\"app_name\":\"One\",\"app_icon\":\"\",\"app_package\":\"a.one\"}]}");
        ExitActivity e = start(ExitActivity.class);
        assertEquals(1, ((RecyclerView) e.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Rate in the back dialog views the store page and finishes the exit screen.
        back(e).findViewById(R.id.tvrate).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://" + STORE + "com.evsatec.voice", next(e));
        assertTrue(e.isFinishing());
        // Yes goes on to the thank-you screen, and No goes back to the start screen.
        back(e).findViewById(R.id.tvYes).performClick();
        assertEquals(ThankyouActivity.class.getName(), next(e));
        back(e).findViewById(R.id.tvNo).performClick();
        assertEquals(IT_StartActivity.class.getName(), next(e));
    }

    @Test
    public void thankYouOkClosesTheApp() {
        ThankyouActivity t = start(ThankyouActivity.class);
        // OK finishes the thank-you screen.
        t.findViewById(R.id.ok).performClick();
        assertTrue(t.isFinishing());
    }
}

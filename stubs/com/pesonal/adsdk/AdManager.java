/*
 * Stand-in for the ad and app-config SDK com.pesonal.adsdk, which can't be had here. There is no
 * ad network: an interstitial completes at once, a native ad leaves its container as it is and
 * preloading does nothing. The app config that the ad server would send is read from the URL in
 * the system property adsdk.config (a file: or http: URL on this machine); with no such setting
 * the config is empty.
 */
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static String primaryInterstitial = "primary";
    public static String secondaryInterstitial = "secondary";
    public static String nativeAdOption = "native";
    public static String primaryPreload = "primary";
    public static String secondaryPreload = "secondary";
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onComplete();
    }

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void showInterstitialAd(Activity activity, AdCallback callback, String primary, String secondary) {
        callback.onComplete();
    }

    public void showNativeAd(ViewGroup container, String option, String tag) {
    }

    public void showSmallNativeAd(ViewGroup container, String option) {
    }

    public void preloadAds(Activity activity, String primary, String secondary) {
    }

    public List<MoreAppData> getSplashMoreApps() {
        return moreApps("splash_more_apps");
    }

    public List<MoreAppData> getExitMoreApps() {
        return moreApps("exit_more_apps");
    }

    private static List<MoreAppData> moreApps(String key) {
        List<MoreAppData> apps = new ArrayList<>();
        try {
            JSONArray entries = readConfig().optJSONArray(key);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                apps.add(new MoreAppData(entries.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            apps.clear();
        }
        return apps;
    }

    static JSONObject readConfig() throws IOException, JSONException {
        String url = System.getProperty("adsdk.config");
        if (url == null) {
            return new JSONObject();
        }
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

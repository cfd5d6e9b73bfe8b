/*
 * Stand-in for the ad SDK's splash base class (com.pesonal.adsdk). loadAppConfig reads the app
 * config from AdManager's adsdk.config setting: one that can't be read or parsed gives onReload();
 * else extra_data goes to onGetExtraData, then redirect_url gives onRedirect, an update_url with a
 * version_code above the app's gives onUpdate, and anything else onNext.
 */
package com.pesonal.adsdk;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ADS_SplashActivity extends AppCompatActivity {

    public void loadAppConfig(Activity activity, int versionCode, SplashCallback callback) {
        JSONObject config;
        try {
            config = AdManager.readConfig();
        } catch (IOException | JSONException e) {
            callback.onReload();
            return;
        }
        JSONObject extraData = config.optJSONObject("extra_data");
        if (extraData != null) {
            callback.onGetExtraData(extraData);
        }
        String redirectUrl = config.optString("redirect_url");
        String updateUrl = config.optString("update_url");
        if (!redirectUrl.isEmpty()) {
            callback.onRedirect(redirectUrl);
        } else if (!updateUrl.isEmpty() && config.optInt("version_code") > versionCode) {
            callback.onUpdate(updateUrl);
        } else {
            callback.onNext();
        }
    }
}

/*
 * Stand-in for the ad SDK's splash callback (com.pesonal.adsdk): what ADS_SplashActivity's
 * loadAppConfig decided from the app config.
 */
package com.pesonal.adsdk;

import org.json.JSONObject;

public interface SplashCallback {
    void onNext();

    void onRedirect(String url);

    void onUpdate(String url);

    void onGetExtraData(JSONObject extraData);

    void onReload();
}

/*
 * Stand-in for the ad SDK's "more apps" entry (com.pesonal.adsdk): one entry of the config's
 * splash_more_apps or exit_more_apps array, {app_id, app_name, app_icon, app_package}.
 */
package com.pesonal.adsdk;

import org.json.JSONObject;

public class MoreAppData {
    private final JSONObject entry;

    MoreAppData(JSONObject entry) {
        this.entry = entry;
    }

    public String getAppId() {
        return entry.optString("app_id");
    }

    public String getAppIcon() {
        return entry.optString("app_icon");
    }

    public String getAppName() {
        return entry.optString("app_name");
    }

    public String getAppPackage() {
        return entry.optString("app_package");
    }
}

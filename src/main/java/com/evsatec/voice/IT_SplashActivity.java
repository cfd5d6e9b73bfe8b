/*
 * Runs the launch screen: it starts OneSignal push handling, then passes the app's version code to
 * the inherited loadAppConfig, and that call's SplashCallback picks the next step. onNext moves on
 * to SkipActivity after a short delay. onRedirect and onUpdate show a dialog that cannot be
 * dismissed and that opens a given URL. onReload restarts this same activity. Separately, onResume
 * reads the install referrer once, guarded by a "firstrun" flag in the prefs field, so onCreate
 * must have set prefs before onResume runs.
 */
package com.evsatec.voice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.pesonal.adsdk.ADS_SplashActivity;
import com.pesonal.adsdk.SplashCallback;
import com.evsatec.voice.VoiceApi.SkipActivity;

import org.json.JSONObject;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class IT_SplashActivity extends ADS_SplashActivity {
    InstallReferrerClient installReferrerClient;
    /**
     * Assigned in onCreate and read in onResume; onCreate always runs first in the activity
     * lifecycle, so prefs is set by the time onResume reads it.
     */
    SharedPreferences prefs = null;

    /**
     * Looks up this app's own package in PackageManager and returns its versionCode. A
     * NameNotFoundException is printed and 0 is returned, and that 0 is then passed to
     * loadAppConfig.
     */
    public int getVersionCode() {
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Back and outside taps are disabled, so the button is the only control. It fires an
     * ACTION_VIEW intent for url on every tap and never dismisses the dialog. If no app can handle
     * the URL, the ActivityNotFoundException is swallowed and the dialog stays up.
     */
    public void showRedirectDialog(final String url) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);

        dialog.setContentView(view);
        TextView btnOk = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        btnOk.setText("Install Now");
        txt_title.setText("Install our new app now and enjoy");
        txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e2) {

                }

            }

        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        // Size and background are applied to the window after show(). Full width with wrapped
        // height, plus a transparent window background, lets the inflated layout's own shape show
        // instead of the default dialog frame.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Same flow as showRedirectDialog with update wording. The description view is set to GONE, so
     * it takes no space rather than leaving a blank line.
     */
    public void showUpdateDialog(final String url) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);
        TextView btnOk = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        btnOk.setText("Update Now");
        txt_title.setText("Update our new app now and enjoy");
        txt_decription.setText("");
        txt_decription.setVisibility(View.GONE);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e2) {

                }

            }

        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it_activity_splash);
        // Called after setContentView, so the status bar is hidden on the already-inflated layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // While the app is in focus, incoming pushes appear as normal system notifications. The
        // device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        prefs = getSharedPreferences("com.evsatec.voice", Context.MODE_PRIVATE);

        // Every later navigation from this screen is driven by one of the callback methods below.
        loadAppConfig(IT_SplashActivity.this, getVersionCode(), new SplashCallback() {
            @Override
            public void onNext() {
                // Waits 500 ms before leaving. finish() drops the splash from the back stack, so
                // pressing back in SkipActivity does not return here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent mainIntent = new Intent(IT_SplashActivity.this, SkipActivity.class);
                        IT_SplashActivity.this.startActivity(mainIntent);
                        IT_SplashActivity.this.finish();
                    }
                }, 500);

            }

            @Override
            public void onRedirect(String url) {
                Log.e("my_log", "onRedirect: " + url);
                showRedirectDialog(url);
            }

            @Override
            public void onUpdate(String url) {
                Log.e("my_log", "onUpdate: " + url);
                showUpdateDialog(url);
            }

            @Override
            public void onGetExtraData(JSONObject extraData) {
                // Extra configuration data is only logged; nothing else in this class reads it.
                Log.e("my_log", "ongetExtradata: " + extraData.toString());
            }

            @Override
            public void onReload() {

                // Starts a new instance of this activity and finishes the current one, so onCreate
                // and loadAppConfig run again from scratch.
                IT_SplashActivity.this.startActivity(new Intent(IT_SplashActivity.this, IT_SplashActivity.class));
                IT_SplashActivity.this.finish();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The install referrer is only logged on the first run
        if (prefs.getBoolean("firstrun", true)) {
            // Kept in a field so the listener below can fetch the referrer through it and close
            // its connection.
            installReferrerClient = InstallReferrerClient.newBuilder(this).build();
            installReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Only OK and SERVICE_UNAVAILABLE are handled; other response codes are ignored.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.e("Intall Referrer", "Connected");
                            ReferrerDetails response = null;
                            try {
                                // If this throws RemoteException, response stays null and
                                // String.valueOf logs the text "null".
                                response = installReferrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.e("Intall Referrer", String.valueOf(response));
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.e("Intall Referrer", "DisConnected");
                            break;
                    }
                    // Runs after every response code, including codes the switch does not handle,
                    // so the connection is always released once setup finishes.
                    installReferrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
            // Written synchronously right after startConnection returns, before the listener has
            // necessarily run. Whatever the connection outcome, later launches skip this block.
            prefs.edit().putBoolean("firstrun", false).commit();
        }
    }
}

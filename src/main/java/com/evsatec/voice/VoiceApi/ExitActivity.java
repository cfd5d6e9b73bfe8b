/*
 * Exit screen reached by pressing back on the start screen. It shows a small native ad and a
 * three-column grid of other apps from AdManager's exit list, using AppListAdapter. Pressing back
 * opens a confirmation dialog. "Yes" shows an interstitial and then opens ThankyouActivity. "Rate"
 * opens the store page and finishes this screen. "No" returns to IT_StartActivity.
 */
package com.evsatec.voice.VoiceApi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.MoreAppData;
import com.evsatec.voice.IT_StartActivity;
import com.evsatec.voice.R;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<MoreAppItem> moreApps = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it always goes through the dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // Must be called before setContentView, or the window feature request fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_back);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        LinearLayout adlayout = dialog.findViewById(R.id.ads);
        // The native ad container is only made visible and filled when a network is connected or
        // connecting. Otherwise it keeps whatever visibility the layout gives it.
        if (isNetworkAvailable()) {
            adlayout.setVisibility(View.VISIBLE);
            AdManager.getInstance(ExitActivity.this).showNativeAd(dialog.findViewById(R.id.google_native), AdManager.nativeAdOption, "");
        }

        final ImageView yesButton = dialog.findViewById(R.id.tvYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation waits for the interstitial flow to finish. The dialog is dismissed
                // inside onComplete, after the activity has been finished.
                AdManager.getInstance(ExitActivity.this).showInterstitialAd(ExitActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(ExitActivity.this, ThankyouActivity.class);
                        ExitActivity.this.startActivity(intent);
                        ExitActivity.this.finish();
                        dialog.dismiss();
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });
        final ImageView rateButton = dialog.findViewById(R.id.tvrate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page, then finishes this screen and closes the dialog. The
                // dialog is not left attached to a finished activity.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
                finish();
                dialog.cancel();
                dialog.dismiss();
            }
        });

        final ImageView noButton = dialog.findViewById(R.id.tvNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitActivity.this, IT_StartActivity.class);
                ExitActivity.this.startActivity(intent);
                ExitActivity.this.finish();
                dialog.cancel();
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns false when there is no active network: getActiveNetworkInfo() then gives null, and
     * the null check short-circuits.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        AdManager.getInstance(ExitActivity.this).showSmallNativeAd(findViewById(R.id.google_small_native), AdManager.nativeAdOption);
        recyclerView = findViewById(R.id.recyclerView);

        // Each MoreAppData becomes one tile whose link is the store page for its package. An empty
        // list leaves the grid empty.
        List<MoreAppData> data = AdManager.getInstance(this).getExitMoreApps();
        for (int i = 0; i < data.size(); i++) {
            Log.e("exit_more_data", "onCreate: " + data.get(i).getAppId() + "    " + data.get(i).getAppIcon() + "    " + data.get(i).getAppName() + "    " + data.get(i).getAppPackage());
            MoreAppItem item = new MoreAppItem();
            item.setName(data.get(i).getAppName());
            item.setImageUrl(data.get(i).getAppIcon());
            item.setLink("https://play.google.com/store/apps/details?id=" + data.get(i).getAppPackage());
            moreApps.add(item);
        }

        // Tiles are laid out three per row. For example, seven apps fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        AppListAdapter adapter = new AppListAdapter(moreApps, this);
        recyclerView.setAdapter(adapter);
    }
}

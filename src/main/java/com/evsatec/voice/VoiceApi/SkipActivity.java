/*
 * Interim screen opened by the splash. It runs fullscreen, shows a small native ad and a
 * three-column grid of AdManager's splash list of other apps, and asks AdManager to preload ads.
 * Completing the slide control shows an interstitial. Only in that callback does it open
 * IT_StartActivity and finish.
 */
package com.evsatec.voice.VoiceApi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ncorti.slidetoact.SlideToActView;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.MoreAppData;
import com.evsatec.voice.IT_StartActivity;
import com.evsatec.voice.R;

import java.util.ArrayList;
import java.util.List;

public class SkipActivity extends AppCompatActivity {
    ArrayList<MoreAppItem> moreApps = new ArrayList<>();
    @Override
    public void onBackPressed() {
        // Back simply closes this screen, without showing an ad.
        finish();
    }

    SlideToActView slideButton;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.recyclerView);

        AdManager.getInstance(SkipActivity.this).showSmallNativeAd(findViewById(R.id.google_small_native), AdManager.nativeAdOption);
        List<MoreAppData> data = AdManager.getInstance(this).getSplashMoreApps();
        for (int i = 0; i < data.size(); i++) {
            Log.e("splash_more_data", "onCreate: " + data.get(i).getAppId() + "    " + data.get(i).getAppIcon() + "    " + data.get(i).getAppName() + "    " + data.get(i).getAppPackage());
            MoreAppItem item = new MoreAppItem();
            item.setName(data.get(i).getAppName());
            item.setImageUrl(data.get(i).getAppIcon());
            item.setLink("https://play.google.com/store/apps/details?id=" + data.get(i).getAppPackage());
            moreApps.add(item);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        AppListAdapter adapter = new AppListAdapter(moreApps, this);
        recyclerView.setAdapter(adapter);
        // Preloading is requested here, before this screen or any later one tries to show an
        // interstitial.
        AdManager.getInstance(this).preloadAds(this, AdManager.primaryPreload, AdManager.secondaryPreload);


        slideButton = findViewById(R.id.skip);
        slideButton.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {
                AdManager.getInstance(SkipActivity.this).showInterstitialAd(SkipActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(SkipActivity.this, IT_StartActivity.class));
                        // Finishing removes this screen from the stack, so back on the start
                        // screen goes to its own exit flow instead of returning here.
                        finish();
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });
    }
}

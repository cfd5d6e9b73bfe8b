/*
 * Home screen shown after the skip screen, with a native ad and three image buttons for start,
 * rate and share. Both start and back wait for an AdManager interstitial and act only in its
 * onComplete callback. Back then opens ExitActivity and finishes this screen. Start opens
 * IT_MainActivity and keeps this screen on the stack.
 */
package com.evsatec.voice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.evsatec.voice.VoiceApi.ExitActivity;

public class IT_StartActivity extends AppCompatActivity {

    ImageView startButton;
    ImageView rateButton;
    ImageView shareButton;

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so this screen stays open until the ad flow reaches
        // onComplete.
        AdManager.getInstance(IT_StartActivity.this).showInterstitialAd(IT_StartActivity.this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(IT_StartActivity.this, ExitActivity.class);
                IT_StartActivity.this.startActivity(intent);
                IT_StartActivity.this.finish();
            }
        }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it_activity_start);

        AdManager.getInstance(IT_StartActivity.this).showNativeAd(findViewById(R.id.google_native), AdManager.nativeAdOption, "");

        startButton = findViewById(R.id.start_btn);
        rateButton = findViewById(R.id.rate_btn);
        shareButton = findViewById(R.id.share_btn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so leaving IT_MainActivity returns to this
                // screen.
                AdManager.getInstance(IT_StartActivity.this).showInterstitialAd(IT_StartActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(IT_StartActivity.this, IT_MainActivity.class);
                        IT_StartActivity.this.startActivity(intent);
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store page address from this app's own package name and opens it with
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                // createChooser makes the system list the sharing apps each time instead of
                // reusing a default app.
                startActivity(Intent.createChooser(sharingIntent, "Choose sharing method"));
            }
        });
    }

}

/*
 * Last screen of the exit flow. It shows a native ad and an OK button that closes the whole app
 * task.
 */
package com.evsatec.voice.VoiceApi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.evsatec.voice.R;

public class ThankyouActivity extends AppCompatActivity {
    ImageView okButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        AdManager.getInstance(ThankyouActivity.this).showNativeAd(findViewById(R.id.google_native), AdManager.nativeAdOption, "");

        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finishAffinity also finishes every activity below this one in the task that
                // shares its affinity, so the whole stack closes, not just this screen.
                finishAffinity();
            }
        });
    }
}

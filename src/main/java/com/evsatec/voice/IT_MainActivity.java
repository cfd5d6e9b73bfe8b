/*
 * Home screen with four entries, each of which opens its target only after an interstitial ad's
 * completion callback. The gallery pick (request 0) and the camera capture (request 1, written to
 * the MediaStore entry in photoUri) both feed loadImage. loadImage decodes a downsampled bitmap
 * and passes it to recognizeText, which runs Play services text recognition and orders the blocks
 * top to bottom, then left to right. The joined text is sent to IT_Home as the "photo_value"
 * extra. The voice entry opens IT_Home with no extra.
 */
package com.evsatec.voice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.evsatec.voice.signtranslat.IT_SearchText;
import com.pesonal.adsdk.AdManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IT_MainActivity extends AppCompatActivity {
    /**
     * Holds the text from the most recent recognition, the same string sent to IT_Home.
     */
    public String recognizedText;
    private final String logTag = IT_MainActivity.class.getSimpleName();
    /**
     * Set when the camera is launched and read back when request 1 returns; the camera app writes
     * the full image to it through EXTRA_OUTPUT.
     */
    private Uri photoUri;

    /**
     * inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo becomes 2000x1500
     * with a quarter of the memory. A missing file is only logged, and a file that doesn't decode
     * is not read.
     */
    private void loadImage(Uri uri) {
        // Recycled in the finally block after recognizeText returns; only the extracted string
        // leaves this method.
        Bitmap bitmap = null;
        InputStream stream = null;
        try
        {
            try
            {
                stream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 uses 4 bytes per pixel, so the 2000x1500 result of sampling takes
                // 12,000,000 bytes.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = 2;
                options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                if (bitmap != null) {
                    recognizeText(bitmap);
                }

            }
            catch (FileNotFoundException err)
            {
                Log.w(logTag,"Failed to find the file: " + uri, err);
            }

        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.recycle();
            }
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException err)
                {
                    Log.w(logTag, "Failed to close InputStream", err);

                }
            }
        }
    }

    /**
     * Detection runs synchronously on the calling thread. The recognizer is built for each call
     * and released in finally, including on the early return when isOperational is false.
     */
    private void recognizeText(Bitmap bitmap)
    {
        final TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();

        try
        {
            if (!textRecognizer.isOperational())
            {
                new AlertDialog.Builder(this).setMessage("Text recognizer could not be set up on your device").show();
                return;
            }
            final Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            final SparseArray<TextBlock> textItems = textRecognizer.detect(frame);
            List<TextBlock> listTextBlocks = new ArrayList<>();
            for (int i = 0; i < textItems.size(); i++) {
                listTextBlocks.add(textItems.valueAt(i));
            }
            // Orders blocks by top edge, and by left edge when tops are equal: a block at top 100,
            // left 300 comes before one at top 120, left 10, and two blocks at top 100 are ordered
            // by left.
            Collections.sort(listTextBlocks, new Comparator<TextBlock>() {
                @Override
                public int compare(TextBlock textBlock1, TextBlock textBlock2) {
                    int diffOfTops = textBlock1.getBoundingBox().top - textBlock2.getBoundingBox().top;
                    int diffOfLefts = textBlock1.getBoundingBox().left - textBlock2.getBoundingBox().left;
                    if (diffOfTops != 0) {
                        return diffOfTops;
                    }
                    return diffOfLefts;
                }

            });
            StringBuilder allText = new StringBuilder();
            // Each block's text is followed by a newline, so non-empty output ends with "\n". When
            // no blocks are found, an empty string is still sent to IT_Home.
            for (TextBlock item: listTextBlocks) {
                if (item != null && item.getValue() != null) {
                    allText.append(item.getValue());
                    allText.append("\n");
                }
            }

            recognizedText = String.valueOf(allText);
            Intent intent = new Intent(IT_MainActivity.this, IT_Home.class);
            intent.putExtra("photo_value", recognizedText);
            startActivity(intent);
        }

        finally {
            textRecognizer.release();
        }
    }

    /**
     * Only applies on API 23 and above. The request is made only when CAMERA is not granted, and
     * it then asks for storage, internet and camera together under request code 5.
     */
    public void askPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,Manifest.permission.CAMERA}, 5);

            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the gallery picker and request 1 is the camera; each only proceeds when the
        // result is RESULT_OK.
        switch(requestCode)
        {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image's content URI in the result intent.
                    final Uri selectedImage = data.getData();
                    loadImage(selectedImage);
                }
                break;
            case 1:
                // photoUri is checked because the MediaStore insert can return null.
                if (resultCode == RESULT_OK && photoUri != null) {
                    loadImage(photoUri);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it_activity_main);
        // Fills the native ad slot when the screen is created.
        AdManager.getInstance(this).showNativeAd(findViewById(R.id.google_native), AdManager.nativeAdOption, "");
        askPermissions();

        findViewById(R.id.signtranslatornew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens inside onComplete, so each target opens only after the
                // interstitial flow finishes.
                AdManager.getInstance(IT_MainActivity.this).showInterstitialAd(IT_MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(IT_MainActivity.this, IT_SearchText.class);
                        startActivity(intent);
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });

        findViewById(R.id.choose_from_gallerynew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(IT_MainActivity.this).showInterstitialAd(IT_MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        //add intent
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(photoPickerIntent, 0);
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });

        findViewById(R.id.take_a_photonew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(IT_MainActivity.this).showInterstitialAd(IT_MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        //add intent
                        String title = System.currentTimeMillis() + ".jpg";
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, title);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent captureIntent = new Intent();
                        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(captureIntent, 1);
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);
            }
        });

        findViewById(R.id.voicetranslatornew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(IT_MainActivity.this).showInterstitialAd(IT_MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        // No extra is attached, so IT_Home starts with an empty source field.
                        Intent intent = new Intent(IT_MainActivity.this, IT_Home.class);
                        startActivity(intent);
                    }
                }, AdManager.primaryInterstitial, AdManager.secondaryInterstitial);

            }
        });
    }
}

/*
 * Translates text between two languages picked from dropdown lists, taking the text from typing,
 * from speech recognition, or from a "photo_value" extra passed in at launch. onCreate binds the
 * views and click handlers, reads the extra, and then calls initialize, which needs those views
 * already bound. inLangIndex and outLangIndex index both the display names in languages and the
 * codes in LanguageCodes.codes, so the two arrays must list languages in the same order. Each
 * translation shows loadingDialog first and then calls translateText, which dismisses it on every
 * outcome. One DropdownPopup is reused by the more menu and by both language lists.
 */
package com.evsatec.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.DropdownPopup;
import unnamed.LanguageAdapter;
import unnamed.LanguageCodes;
import unnamed.TranslateTask;

public class IT_Home extends Activity {
    LinearLayout spinnerLayout, inputLangLayout, outputLangLayout, resultLayout;
    ImageView speakButton, resetButton, copyButton, translateButton, moreButton;
    /**
     * Holds the status code last passed to onInit; before the engine reports, it reads 0, which is
     * the same value as TextToSpeech.SUCCESS.
     */
    int ttsStatus;
    /**
     * Set from the "photo_value" extra in onCreate before initialize copies it into sourceEdit; it
     * stays null when the activity is started without that extra.
     */
    public String extractedText;
    ImageView inputArrow, outputArrow;
    /**
     * Empty until initialize loads it; position i here must name the same language as
     * LanguageCodes.codes[i].
     */
    String[] languages = new String[0];
    Vibrator vibrator;
    Intent speechIntent;
    Dialog loadingDialog;
    TextToSpeech tts;
    EditText sourceEdit;
    TextView resultText, inLangText, outLangText;
    /**
     * Defaults select entry 8 as input and entry 0 as output, so initialize needs languages to
     * hold at least nine entries or languages[8] throws.
     */
    int inLangIndex = 8, outLangIndex = 0;
    Context appContext;
    /**
     * Shared by option, popin and popout; each of them dismisses it when it is already showing
     * instead of opening new content.
     */
    DropdownPopup popupWindow;
    /**
     * Lets onActivityResult tell the speech result apart from other results.
     */
    private int speechRequestCode = 2;
    SpeechRecognizer speechRecognizer;
    /**
     * Every callback of this listener is empty, so results of the in-process recognizer never
     * reach sourceEdit; only the recognizer activity's result leads to a translation.
     */
    SpeechListener recognitionListener = new SpeechListener();

    /**
     * Must run after onCreate has found the views and set appContext, since every step here
     * dereferences them. The loading dialog is built but not shown, so later show and dismiss
     * calls always have a dialog. TextToSpeech starts asynchronously and reports through onInit.
     */
    private void initialize() {
        languages = getResources().getStringArray(R.array.language_in);

        outLangText.setText(languages[outLangIndex]);
        inLangText.setText(languages[inLangIndex]);

        //Edittext Cursor remove By user
        sourceEdit.setCursorVisible(false);
        // Prefills the source field with text extracted from a photo, if any was passed in.
        sourceEdit.setText(extractedText);
        // The cursor stays hidden until the user taps the field; the buttons and popups hide it
        // again.
        sourceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceEdit.setCursorVisible(true);
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        popupWindow = new DropdownPopup(appContext);

        //loading dialog
        showLoadingDialog();

        // onInit is called later, once the engine has finished binding, and only stores the
        // status.
        tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                ttsStatus = i;
            }
        });
    }

    /**
     * Expects loadingDialog to be showing already, because both branches dismiss it. With no
     * network, no task is built and the error text replaces the result. Otherwise the callback
     * dismisses the dialog, vibrates for 100 ms even on failure, and shows either the result or
     * the generic error string when the result is null.
     */
    public void translateText(String source, String inlang, String outlang) {
        if (AppUtils.isNetworkAvailable(appContext)) {
            TranslateTask translateTask = new TranslateTask(appContext, source, inlang, outlang);
            translateTask.callback = new TranslateTask.TranslateCallback() {
                @Override
                public void onResult(String result) {
                    loadingDialog.dismiss();
                    vibrator.vibrate(100);
                    if (result != null)
                        resultText.setText(result);
                    else
                        resultText.setText(R.string.somethinwrong);
                }
            };
            translateTask.execute();
        } else {
            loadingDialog.dismiss();
            resultText.setText(R.string.interneterr);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply its custom fonts to every view
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    /**
     * Reports one of three outcomes by toast: no clipboard service, an empty string, or a
     * successful copy as plain text under the label "label".
     */
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            AppUtils.showToast(appContext, "Error while text copy");
        } else if (text.equals("")) {
            AppUtils.showToast(appContext, "No text to copy");
        } else {
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
            AppUtils.logMessage("Text Copied");
            AppUtils.showToast(appContext, "Text Copied");
        }
    }

    /**
     * Does nothing when no view has focus, and any exception is swallowed, so callers can always
     * call it before opening a popup or dialog.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Replaces loadingDialog with a new, hidden dialog each time it is called; callers show it
     * just before translateText, which dismisses it.
     */
    public void showLoadingDialog() {
        LayoutInflater inflater = (LayoutInflater)
                appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View loadingDialogView = inflater.inflate(R.layout.it_t_loading_dialog, null);
        loadingDialog = new Dialog(appContext, R.style.Theme_Transparent);
        loadingDialog.setContentView(loadingDialogView);
        TextView loadText = loadingDialogView.findViewById(R.id.tvloading);
        loadText.setText("Translating...");
    }

    /**
     * Receives events from the in-process SpeechRecognizer; all callbacks are left empty.
     */
    public class SpeechListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onResults(Bundle results) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * lang is an entry of LanguageCodes.codes. The recognizer activity takes the intent, and only
     * its result is handled; the in-process recognizer listens only when no activity can take the
     * intent, so the two never contend for the microphone, and then a toast is shown.
     */
    public void startSpeechRecognition(String lang) {
        // Releases the previous recognizer before the field is overwritten, so only one instance
        // is alive at a time.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        speechRecognizer.setRecognitionListener(recognitionListener);

        // The intent carries the input language code and this package's name, and the same intent
        // serves both the activity route and the in-process route.
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                IT_Home.class.getPackage().getName());

        try {
            // The request code ties the returned transcript to onActivityResult.
            startActivityForResult(speechIntent, speechRequestCode);
        } catch (Exception e) {
            // Reached when starting the activity throws, for example ActivityNotFoundException.
            speechRecognizer.startListening(speechIntent);
            AppUtils.showToast(appContext, "Your device doesn't support Speech Recognition");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK with data, including a user cancel, shows "Result not
        // found" whatever the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == speechRequestCode) {
                ArrayList<String> result = data.
                        getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Takes the first, top-ranked entry of EXTRA_RESULTS as the source text. The
                // dialog is shown before translateText, because translateText dismisses it.
                sourceEdit.setText(result.get(0));
                loadingDialog.show();
                translateText(result.get(0), LanguageCodes.codes[inLangIndex],
                        LanguageCodes.codes[outLangIndex]);
            }
        } else {
            AppUtils.showToast(appContext, "Result not found");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it_t_activity_home);
        // Pans the window so the focused field stays visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The activity itself is used as the context, because the dialog and popup built from it
        // need an activity window.
        appContext = IT_Home.this;
        resultText = findViewById(R.id.tvtrans);
        spinnerLayout = findViewById(R.id.linearspinner);
        inputLangLayout = findViewById(R.id.linlangin);
        outputLangLayout = findViewById(R.id.linlangout);
        inLangText = findViewById(R.id.tvlangin);
        outLangText = findViewById(R.id.tvlangout);
        inputArrow = findViewById(R.id.iva1);
        outputArrow = findViewById(R.id.iva2);
        resultLayout = findViewById(R.id.lresult);
        sourceEdit = findViewById(R.id.etsource);
        speakButton = findViewById(R.id.ivspeak);
        resetButton = findViewById(R.id.ivreset);
        copyButton = findViewById(R.id.ivcopy);
        translateButton = findViewById(R.id.ivtrans);
        moreButton = findViewById(R.id.ivmore);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyButton.setVisibility(View.VISIBLE);
                // A 0 ms delay queues the work on the main thread, so it runs after the current
                // click dispatch returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Cursor Remove By USer After Click
                        sourceEdit.setCursorVisible(false);
                        hideKeyboard();
                        // Copies the translated text, not the source text.
                        copyText(resultText.getText().toString());
                        copyButton.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakButton.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Remove Cursor After Click
                        sourceEdit.setCursorVisible(false);
                        hideKeyboard();
                        AppUtils.logMessage(languages[inLangIndex] + "->" + languages[outLangIndex]);
                        // Speech is recognized in the input language, using the code that sits at
                        // the same index as the shown name.
                        startSpeechRecognition(LanguageCodes.codes[inLangIndex]);
                        speakButton.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 resetButton.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Restores the placeholder result text and clears the source; the selected
                        // languages are kept.
                        resultText.setText(R.string.transtext);
                        sourceEdit.setText("");

                        //Hide Keyboard After Click
                        sourceEdit.setCursorVisible(false);
                        hideKeyboard();
                        resetButton.setVisibility(View.VISIBLE);
                    }
                }, 0);


            }
        });
        // Read before initialize, which copies extractedText into sourceEdit.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extractedText = extras.getString("photo_value");
        }

        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tts is always non-null here, because initialize creates it during onCreate;
        // speechRecognizer exists only once speech has been started, so it is checked.
        tts.stop();
        tts.shutdown();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }

    }

    public void option(View view) {

//cursor close of sourceEdit
        sourceEdit.setCursorVisible(false);
        hideKeyboard();
        // Acts as a toggle: a second tap closes whatever the shared popup is showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customLayout = inflater.inflate(R.layout.it_t_more_dialog, null, false);
            final LinearLayout layout = customLayout.findViewById(R.id.lmoremain);
            final ImageView share = customLayout.findViewById(R.id.ivshare);
            final ImageView rate = customLayout.findViewById(R.id.ivrate);
            final View v1 = customLayout.findViewById(R.id.v1);
            final View v2 = customLayout.findViewById(R.id.v2);
            final View v3 = customLayout.findViewById(R.id.v3);
            final View v4 = customLayout.findViewById(R.id.v4);

            popupWindow.setContentView(customLayout);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(20.0f);
            }


            // Sizes are scaled from a 1080x1920 reference screen using integer division; on a
            // 720x1280 screen the menu becomes 494*720/1080 = 329 by 521*1280/1920 = 347 px.
            int paramWidth = getResources().getDisplayMetrics().widthPixels;
            int paramHeight = getResources().getDisplayMetrics().heightPixels;
            LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams((494 * paramWidth) / 1080,
                    (521 * paramHeight) / 1920);
            layout.setLayoutParams(menuParams);

            // On the same 720x1280 screen each button becomes 381*720/1080 = 254 by 55*1280/1920 =
            // 36 px, because the fraction is truncated.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((paramWidth * 381) / 1080,
                    (paramHeight * 55) / 1920);
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            share.setLayoutParams(buttonParams);
            rate.setLayoutParams(buttonParams);

            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Giving all four spacers weight 1 splits the layout's spare space equally among them.
            spacerParams.weight = 1;
            v1.setLayoutParams(spacerParams);
            v2.setLayoutParams(spacerParams);
            v3.setLayoutParams(spacerParams);
            v4.setLayoutParams(spacerParams);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.shareApp(appContext);
                    popupWindow.dismiss();
                }
            });

            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.rateApp(appContext);
                    popupWindow.dismiss();
                }
            });

            // Shows the pressed icon while the menu is open; the dismiss listener restores the
            // unpressed one.
            moreButton.setImageResource(R.drawable.more_press);
            popupWindow.showAsDropDown(moreButton);
            // Set on every open, replacing the listener left by a language list, since the popup
            // object is shared.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreButton.setImageResource(R.drawable.more_unpress);

                }
            });

        }
    }

    /**
     * Picking an entry only updates inLangIndex and its label; no translation starts until
     * translate or speech runs. On a 1080x1920 screen the list is exactly 480 by 1573 px, and it
     * scales in proportion on other sizes.
     */
    public void popin(View view) {
        sourceEdit.setCursorVisible(false);
        hideKeyboard();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customLayout = inflater.inflate(R.layout.it_t_listview_dropdown, null, false);
            popupWindow.setContentView(customLayout);
            popupWindow.setWidth(480 * getResources().getDisplayMetrics().widthPixels / 1080);
            popupWindow.setHeight(1573 * getResources().getDisplayMetrics().heightPixels / 1920);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.poup_bg));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(20.0f);
            }

            LanguageAdapter adapter = new LanguageAdapter(appContext, languages);
            ListView lv = customLayout.findViewById(R.id.spinlist);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list position is used directly as the index into both languages and
                    // LanguageCodes.codes.
                    inLangIndex = position;
                    inLangText.setText(languages[position]);

                    popupWindow.dismiss();
                }
            });

            inputArrow.setImageResource(R.drawable.down_arrow_press);
            popupWindow.showAt(inLangText, 2, 1);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    inputArrow.setImageResource(R.drawable.down_arrow_press);
                }
            });
        }
    }

    /**
     * Mirrors popin for the output language; only outLangIndex and outLangText change.
     */
    public void popout(View view) {
        sourceEdit.setCursorVisible(false);
        hideKeyboard();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customLayout = inflater.inflate(R.layout.it_t_listview_dropdown, null, false);
            popupWindow.setContentView(customLayout);
            popupWindow.setWidth(480 * getResources().getDisplayMetrics().widthPixels / 1080);
            popupWindow.setHeight(1573 * getResources().getDisplayMetrics().heightPixels / 1920);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.poup_bg));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(20.0f);
            }

            LanguageAdapter adapter = new LanguageAdapter(appContext, languages);
            ListView lv = customLayout.findViewById(R.id.spinlist);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Same position-to-index mapping as the input list, so the adapter must show
                    // languages in array order.
                    outLangIndex = position;
                    outLangText.setText(languages[position]);

                    popupWindow.dismiss();
                }
            });

            outputArrow.setImageResource(R.drawable.down_arrow_press);
            popupWindow.showAt(outLangText, 2, 2);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    outputArrow.setImageResource(R.drawable.down_arrow_press);
                }
            });
        }
    }

    /**
     * Spins the tapped view one full turn about its center in 100 ms, then swaps the two indexes
     * and relabels both sides. The source and result texts are left as they are, and nothing is
     * re-translated.
     */
    public void swap(View view) {
        sourceEdit.setCursorVisible(false);
        hideKeyboard();
        RotateAnimation animate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.setRepeatCount(0);
        animate.setDuration(100);
        animate.setInterpolator(new LinearInterpolator());
        view.startAnimation(animate);

        int temp = inLangIndex;
        inLangIndex = outLangIndex;
        outLangIndex = temp;
        outLangText.setText(languages[outLangIndex]);
        inLangText.setText(languages[inLangIndex]);
    }

    /**
     * Both null and empty text give the toast; otherwise the dialog is shown before translateText,
     * which dismisses it.
     */
    public void translate(View view) {
        String source = sourceEdit.getText().toString();
        if (TextUtils.isEmpty(source)) {
            AppUtils.showToast(appContext, "No words to translate");
        } else {
            loadingDialog.show();
            translateText(source, LanguageCodes.codes[inLangIndex], LanguageCodes.codes[outLangIndex]);
        }
    }
}

package com.evsatec.voice.signtranslat;

import com.evsatec.voice.IT_Home;

/**
 * Sign translator screen, opened from IT_MainActivity: the typed-text translation screen of
 * IT_Home under this name.
 */
public class IT_SearchText extends IT_Home {
}

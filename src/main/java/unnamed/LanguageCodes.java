package unnamed;

/** Language codes in the same order and length as R.array.language_in, whose names they belong to. */
public final class LanguageCodes {
    public static final String[] codes = {
            "af", "ar", "bn", "bg", "zh-CN", "hr", "cs", "nl", "en", "fr", "de", "el", "gu",
            "hi", "it", "ja", "ko", "mr", "pt", "ru", "es", "ta", "te", "tr", "ur"
    };

    private LanguageCodes() {
    }
}

package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The language list's adapter: one row a language name, so a position indexes the names and the codes. */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context, String[] languages) {
        super(context, android.R.layout.simple_list_item_1, languages);
    }
}

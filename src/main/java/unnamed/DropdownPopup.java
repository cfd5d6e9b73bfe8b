package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** The popup that the language lists and the options menu share. */
public class DropdownPopup extends PopupWindow {

    public DropdownPopup(Context context) {
        super(context);
    }

    /**
     * Shows the popup just below anchor, at the left edge of the part-th (from 1) of parts equal
     * columns of the screen.
     */
    public void showAt(View anchor, int parts, int part) {
        int width = anchor.getResources().getDisplayMetrics().widthPixels;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, width * (part - 1) / parts,
                location[1] + anchor.getHeight());
    }
}

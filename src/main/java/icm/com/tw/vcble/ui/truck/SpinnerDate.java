package icm.com.tw.vcble.ui.truck;

import android.content.Context;

import icm.com.tw.vcble.fragment.sedan.ViewerSpinnerWindow;

/** The drop-down list of stored trip dates on the truck results page. */
public class SpinnerDate extends ViewerSpinnerWindow {
    public SpinnerDate(Context context) {
        super(context);
    }
}

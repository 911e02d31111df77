package icm.com.tw.util.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses any edit that would leave the text outside [min, max]. Bounds and text are read as
 * decimals, so "0.0" and "10.00" work; an emptied field is allowed.
 */
public class InputFilterMinMax implements InputFilter {
    private final double min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ex) {
            // Not a number: refused below.
        }
        return "";
    }
}

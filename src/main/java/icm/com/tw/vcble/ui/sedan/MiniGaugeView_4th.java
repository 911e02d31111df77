package icm.com.tw.vcble.ui.sedan;

import android.content.Context;
import android.util.AttributeSet;

import icm.com.tw.vcble.ui.truck.AcceleratorGauge;

/** The small decorative gauge beside the sedan meter: a face and ranges, with no needle. */
public class MiniGaugeView_4th extends AcceleratorGauge {
    public MiniGaugeView_4th(Context context) {
        super(context);
    }

    public MiniGaugeView_4th(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInitialValues() {
        super.setInitialValues();
        SHOW_NEEDLE = false;
        SHOW_TEXT = false;
        mShowFace = true;
    }
}

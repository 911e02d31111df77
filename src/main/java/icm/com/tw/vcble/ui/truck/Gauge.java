package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Speed gauge of the truck gauges page, 0 to 120 km/h with its scale shown. It clamps and moves
 * its needle as AcceleratorGauge does.
 */
public class Gauge extends AcceleratorGauge {
    public Gauge(Context context) {
        super(context);
    }

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInitialValues() {
        super.setInitialValues();
        SHOW_SCALE = true;
        SCALE_END_VALUE = 120f;
        // Major marks every 20 km/h, minor ones every 5 km/h.
        SCALE_DIVISIONS = 6;
        SCALE_SUBDIVISIONS = 4;
    }
}

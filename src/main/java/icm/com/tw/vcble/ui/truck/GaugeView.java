package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.util.AttributeSet;

/** Speed gauge of the truck main page, 0 to 140 km/h on a face, beside the square speed view. */
public class GaugeView extends Gauge {
    public GaugeView(Context context) {
        super(context);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInitialValues() {
        super.setInitialValues();
        SCALE_END_VALUE = 140f;
        SCALE_DIVISIONS = 7;
        mShowFace = true;
    }
}

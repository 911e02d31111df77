package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.util.AttributeSet;

/** RPM gauge of the truck main page: raw RPM on a 0 to 4 thousand scale, shown with its marks. */
public class RPMGaugeView extends RPMGauge {
    public RPMGaugeView(Context context) {
        super(context);
    }

    public RPMGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RPMGaugeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setInitialValues() {
        super.setInitialValues();
        SHOW_SCALE = true;
        mShowFace = true;
    }
}

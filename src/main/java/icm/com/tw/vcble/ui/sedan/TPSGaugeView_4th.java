package icm.com.tw.vcble.ui.sedan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icm.com.tw.vcble.ui.truck.AcceleratorGauge;

/**
 * The hybrid-system gauge: throttle position (TPS) 0 to 40 over the eco, normal and power zones,
 * with the charge lamp that isChgON lights. The mode timers use the same zones.
 */
public class TPSGaugeView_4th extends AcceleratorGauge {
    /** Upper ends of the eco and normal zones; power lies above NORMAL_MAX. */
    public static final float ECO_MAX = 15f, NORMAL_MAX = 30f;
    public static boolean isChgON = false;
    private final Paint lampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TPSGaugeView_4th(Context context) {
        super(context);
    }

    public TPSGaugeView_4th(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInitialValues() {
        super.setInitialValues();
        SHOW_SCALE = true;
        SCALE_END_VALUE = 40f;
        SCALE_DIVISIONS = 4;
        mShowFace = true;
        // Eco green, normal blue and power orange, over 0-15, 15-30 and 30-40 of the 40-unit scale.
        mRangeColors = new int[] {Color.rgb(67, 160, 71), Color.rgb(67, 160, 71), Color.rgb(67, 160, 71),
                Color.rgb(30, 136, 229), Color.rgb(30, 136, 229), Color.rgb(30, 136, 229),
                Color.rgb(251, 140, 0), Color.rgb(251, 140, 0)};
    }

    public void setNeedleAcceleration(float acceleration) {
        mNeedleAccelScale = acceleration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        lampPaint.setColor(isChgON ? Color.rgb(0, 200, 255) : Color.DKGRAY);
        float size = Math.min(getWidth(), getHeight());
        canvas.drawCircle(size * 0.5f, size * 0.8f, size * 0.05f, lampPaint);
    }
}

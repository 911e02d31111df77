/*
 * Gauge view for the accelerator reading, built on AbstractGauge. Each constructor first loads
 * fixed defaults with setInitialValues. When layout attributes are given, it passes them to
 * readAttrs, and it finally calls init, so both later calls see the defaults already in place.
 * Callers move the needle through setTargetValue, which stores the value and asks the view to
 * redraw.
 */
package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.util.AttributeSet;

import icm.com.tw.vcble.AppAttributes;

public class AcceleratorGauge extends AbstractGauge {
    public AcceleratorGauge(Context context) {
        super(context);
        setInitialValues();
        init();
    }

    public AcceleratorGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitialValues();
        readAttrs(context, attrs);
        init();
    }

    public AcceleratorGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInitialValues();
        readAttrs(context, attrs, defStyle);
        init();
    }

    /**
     * Values outside mScaleStartValue to mScaleEndValue are clamped only when a scale or ranges
     * are shown. If the bounds are 0 and 100, an input of 130 is stored as 100 and -5 as 0;
     * otherwise the value is stored as given.
     */
    public void setTargetValue(float value) {
        if (mShowScale || mShowRanges) {
            if (value < mScaleStartValue) {
                mTargetValue = mScaleStartValue;
            } else if (value > mScaleEndValue) {
                mTargetValue = mScaleEndValue;
            } else {
                mTargetValue = value;
            }
        } else {
            mTargetValue = value;
        }
        // invalidate has Android schedule a redraw, so the needle moves on the next draw pass
        // rather than inside this call.
        mNeedleInitialized = true;
        invalidate();
    }

    public void setInitialValues(){
        tabletType = AppAttributes.TABLET_TYPE;

        SONYZ2_WIDTH = 1050;
        SONYZ2_HEIGHT = 1050;

        SONYZ3_WIDTH = 1015;
        SONYZ3_HEIGHT = 1015;

        ASUSME_WIDTH = 850;
        ASUSME_HEIGHT = 850;

        ASUS1280X800_WIDTH = 235;
        ASUS1280x800_HEIGHT = 240;

        ASUS1024x600_WIDTH = 180;
        ASUS1024x600_HEIGHT = 185;

        TOP = 0.0f;
        LEFT = 0.0f;
        RIGHT = 1.0f;
        BOTTOM = 1.0f;
        CENTER = 0.5f;

        SHOW_OUTER_SHADOW = false;
        SHOW_OUTER_BORDER = false;
        SHOW_OUTER_RIM = false;
        SHOW_INNER_RIM = false;
        SHOW_SCALE = false;
        SHOW_NEEDLE = true;
        SHOW_RANGES = true;
        SHOW_TEXT = true;

        OUTER_SHADOW_WIDTH = 0.03f;
        OUTER_BORDER_WIDTH = 0.04f;
        OUTER_RIM_WIDTH = 0.05f;
        INNER_RIM_WIDTH = 0.06f;
        INNER_RIM_BORDER_WIDTH = 0.005f;
        NEEDLE_WIDTH = 0.015f;
        NEEDLE_HEIGHT = 0.41f;

        SCALE_POSITION = 0.005f;
        SCALE_START_VALUE = 0f;
        SCALE_END_VALUE  = 100f;
        SCALE_START_ANGLE  = 90f;
        SCALE_END_ANGLE  = 270f;
        SCALE_DIVISIONS = 2;
        SCALE_SUBDIVISIONS = 5;

        mShowFace = false;

        drawPosition = 1;
    }
}

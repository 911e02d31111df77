/*
 * Gauge view for a fuel injection reading, built on AbstractGauge, with the same defaults and
 * clamping as the accelerator gauge. Constructors load defaults with setInitialValues before
 * readAttrs and init, so those calls see them. The measure, size, draw and state-saving overrides
 * only pass through to AbstractGauge, so drawing and saved state behave as the base class does.
 * Readings arrive through setTargetValue, which clamps when a scale or ranges are shown and then
 * requests a redraw.
 */
package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;

import icm.com.tw.vcble.AppAttributes;

public class FuelInjectionGauge extends AbstractGauge {
    public FuelInjectionGauge(Context context) {
        super(context);
        setInitialValues();
        init();
    }

    public FuelInjectionGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitialValues();
        readAttrs(context, attrs);
        init();
    }

    public FuelInjectionGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInitialValues();
        readAttrs(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * With bounds of 0 and 100, an input of 250 is stored as 100. With neither scale nor ranges
     * shown, 250 is stored unchanged and no bound applies.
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
        mNeedleInitialized = true;
        invalidate();
    }

    @Override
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
        SHOW_RANGES = true  ;
        SHOW_TEXT = true;

        OUTER_SHADOW_WIDTH = 0.03f;
        OUTER_BORDER_WIDTH = 0.04f;
        OUTER_RIM_WIDTH = 0.05f;
        INNER_RIM_WIDTH = 0.06f;
        INNER_RIM_BORDER_WIDTH = 0.005f;
        NEEDLE_WIDTH = 0.015f;
        NEEDLE_HEIGHT = 0.41f;

        SCALE_POSITION = 0.005f;
        // The scale runs from 0 to 100 across the 180 degrees between the start angle of 90 and
        // the end angle of 270, and is set to 2 divisions and 5 subdivisions.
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

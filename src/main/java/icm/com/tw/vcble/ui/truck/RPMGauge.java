/*
 * Gauge view for engine speed, built on AbstractGauge. Constructors load defaults with
 * setInitialValues before readAttrs and init, so those calls see them. Unlike the other gauges,
 * setTargetValue divides the raw reading by 1000 before storing it, so the needle works in
 * thousands of RPM against a scale of 0 to 4. The measure, size, draw and state-saving overrides
 * pass straight through to the base class.
 */
package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;

import icm.com.tw.vcble.AppAttributes;

public class RPMGauge extends AbstractGauge {
    public RPMGauge(Context context) {
        super(context);
        setInitialValues();
        init();
    }

    public RPMGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitialValues();
        readAttrs(context, attrs);
        init();
    }

    public RPMGauge(Context context, AttributeSet attrs, int defStyle) {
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

    public void setTargetValue(float value) {

        // The scale is in thousands of RPM
        if (mShowScale || mShowRanges) {
            // Bounds are compared with the divided reading, but a clamped result is the bound
            // itself. With bounds 0 and 4, 5200 gives 5.2 and is stored as 4, while 3100 is stored
            // as 3.1.
            if(value/1000f < mScaleStartValue){
                mTargetValue = mScaleStartValue;
            } else if(value/1000f > mScaleEndValue){
                mTargetValue = mScaleEndValue;
            } else {
                mTargetValue = value/1000f;
            }
        } else {
            // Without a scale or ranges the RPM is still taken in thousands, so 2500 gives 2.5.
            mTargetValue = value/1000f;
        }

        // invalidate has Android schedule a redraw, so the new target shows on the next draw pass.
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
        SCALE_START_VALUE = 0f;
        // The end value of 4 is in thousands, matching the division in setTargetValue, so it
        // stands for 4000 RPM of raw input.
        SCALE_END_VALUE  = 4f;
        SCALE_START_ANGLE  = 90f;
        SCALE_END_ANGLE  = 270f;
        SCALE_DIVISIONS = 4;
        SCALE_SUBDIVISIONS = 5;

        mShowFace = false;

        drawPosition = 1;
    }
}

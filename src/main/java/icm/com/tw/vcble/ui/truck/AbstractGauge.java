/*
 * Shared drawing and needle motion for the round gauges. onMeasure takes the layout size from
 * per-tablet width and height fields chosen by tabletType. onDraw scales the canvas by the smaller
 * side, then paints the outer disc, gradient face, coloured range arcs, ticks with numbers, needle
 * and value text in that order, each behind its own flag. valueToAngle maps values to angles
 * linearly. After each draw, if the needle is initialised, computeCurrentValue advances
 * mCurrentValue and calls invalidate, so drawing and motion drive each other until the needle
 * settles. Only the target value is kept across a state save.
 */
package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcpassengercarble.R;

/**
 * Round gauge drawn in unit coordinates (0..1) and scaled to the view. Subclasses set the fields
 * in setInitialValues(), then call readAttrs(...) and init(). Angles run clockwise from the
 * bottom, so 90 is the left, 180 the top and 270 the right. The needle is pulled toward
 * mTargetValue on each frame, in proportion to its distance, and rests once it reaches it.
 */
public abstract class AbstractGauge extends View implements DrawGauges {
    protected AppAttributes.TabletType tabletType;
    /**
     * Per-tablet pixel sizes used by onMeasure. Any tabletType not matched in tabletSize,
     * including null, uses the last pair.
     */
    protected int SONYZ2_WIDTH, SONYZ2_HEIGHT, SONYZ3_WIDTH, SONYZ3_HEIGHT, ASUSME_WIDTH, ASUSME_HEIGHT,
            ASUS1280X800_WIDTH, ASUS1280x800_HEIGHT, ASUS1024x600_WIDTH, ASUS1024x600_HEIGHT;
    /**
     * Gauge bounds in unit coordinates. CENTER serves as both the x and the y of the centre.
     */
    protected float TOP, LEFT, RIGHT, BOTTOM, CENTER;
    protected boolean SHOW_OUTER_SHADOW, SHOW_OUTER_BORDER, SHOW_OUTER_RIM, SHOW_INNER_RIM, SHOW_SCALE,
            SHOW_NEEDLE, SHOW_RANGES, SHOW_TEXT;
    protected float OUTER_SHADOW_WIDTH, OUTER_BORDER_WIDTH, OUTER_RIM_WIDTH, INNER_RIM_WIDTH,
            INNER_RIM_BORDER_WIDTH, NEEDLE_WIDTH, NEEDLE_HEIGHT, SCALE_POSITION, SCALE_START_VALUE,
            SCALE_END_VALUE, SCALE_START_ANGLE, SCALE_END_ANGLE;
    protected int SCALE_DIVISIONS, SCALE_SUBDIVISIONS;
    protected boolean mShowFace;
    protected int drawPosition;

    /**
     * Working copies that init() takes from the upper-case settings. onDraw reads these for scale,
     * ranges and text, but reads SHOW_NEEDLE directly.
     */
    protected boolean mShowScale, mShowRanges, mShowText, mNeedleInitialized;
    protected float mScaleStartValue, mScaleEndValue, mTargetValue, mCurrentValue;
    /** Pull on the needle per unit of distance, in 1/s². */
    protected float mNeedleAccelScale = 5f;
    /**
     * Velocity in scale units per second, carried between frames. A mNeedleLastMoved of -1 means
     * no frame has been timed yet.
     */
    private float mNeedleVelocity;
    private long mNeedleLastMoved = -1;

    protected RectF mFaceRect;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Range colours, low to high, each over an equal share of the scale. */
    protected int[] mRangeColors = {Color.rgb(67, 160, 71), Color.rgb(253, 216, 53), Color.rgb(229, 57, 53)};

    public AbstractGauge(Context context) {
        super(context);
    }

    public AbstractGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void readAttrs(Context context, AttributeSet attrs) {
        readAttrs(context, attrs, 0);
    }

    protected void readAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Only showText is read, with the current SHOW_TEXT as its default, so setInitialValues
        // must run before this call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbstractGauge, defStyle, 0);
        SHOW_TEXT = typedArray.getBoolean(R.styleable.AbstractGauge_showText, SHOW_TEXT);
        typedArray.recycle();
    }

    protected void init() {
        mShowScale = SHOW_SCALE;
        mShowRanges = SHOW_RANGES;
        mShowText = SHOW_TEXT;
        mScaleStartValue = SCALE_START_VALUE;
        mScaleEndValue = SCALE_END_VALUE;
        // The needle starts at rest on the scale start, so nothing animates until a new target is
        // set.
        mCurrentValue = mTargetValue = SCALE_START_VALUE;
        // The face inset is the summed widths of the rings that are shown. For example, a 0.02
        // shadow and a 0.05 rim shown, with the border and inner rim hidden, give 0.07, so with
        // bounds 0..1 the face spans 0.07..0.93.
        float inset = (SHOW_OUTER_SHADOW ? OUTER_SHADOW_WIDTH : 0) + (SHOW_OUTER_BORDER ? OUTER_BORDER_WIDTH : 0)
                + (SHOW_OUTER_RIM ? OUTER_RIM_WIDTH : 0) + (SHOW_INNER_RIM ? INNER_RIM_WIDTH : 0);
        mFaceRect = new RectF(LEFT + inset, TOP + inset, RIGHT - inset, BOTTOM - inset);
    }

    /** The size this gauge is drawn at on the configured tablet, in pixels. */
    private int[] tabletSize() {
        if (tabletType == AppAttributes.TabletType.SONYZ2) return new int[] {SONYZ2_WIDTH, SONYZ2_HEIGHT};
        if (tabletType == AppAttributes.TabletType.SONYZ3) return new int[] {SONYZ3_WIDTH, SONYZ3_HEIGHT};
        if (tabletType == AppAttributes.TabletType.ASUS1024X600) return new int[] {ASUS1024x600_WIDTH, ASUS1024x600_HEIGHT};
        return new int[] {ASUS1280X800_WIDTH, ASUS1280x800_HEIGHT};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = tabletSize();
        // resolveSize keeps the tablet size unless the parent's spec forces a smaller or an exact
        // size.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected float valueToAngle(float value) {
        // Linear map. For example, with a scale of 0 to 120 over angles 30 to 330, the value 60
        // gives 30 + 0.5 × 300 = 180, the top. The start and end values must differ, since their
        // difference is the divisor.
        return SCALE_START_ANGLE + (value - mScaleStartValue) / (mScaleEndValue - mScaleStartValue)
                * (SCALE_END_ANGLE - SCALE_START_ANGLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One unit becomes the smaller side in pixels, so the gauge stays round in a non-square
        // view.
        float scale = Math.min(getWidth(), getHeight());
        canvas.save();
        canvas.scale(scale, scale);
        mPaint.setStyle(Paint.Style.FILL);
        // The same paint serves every step and every frame, so its style and shader are reset
        // before the first fill.
        mPaint.setShader(null);
        RectF outer = new RectF(LEFT, TOP, RIGHT, BOTTOM);
        if (SHOW_OUTER_SHADOW || SHOW_OUTER_BORDER || SHOW_OUTER_RIM || SHOW_INNER_RIM) {
            mPaint.setColor(Color.rgb(84, 90, 100));
            canvas.drawOval(outer, mPaint);
        }
        if (mShowFace) {
            mPaint.setShader(new RadialGradient(CENTER, CENTER, mFaceRect.width(),
                    new int[] {Color.rgb(29, 74, 116), Color.rgb(15, 38, 70), Color.rgb(6, 14, 30)},
                    new float[] {.2f, .34f, .69f}, Shader.TileMode.CLAMP));
            canvas.drawOval(mFaceRect, mPaint);
            mPaint.setShader(null);
        }
        RectF scaleRect = new RectF(mFaceRect.left + SCALE_POSITION, mFaceRect.top + SCALE_POSITION,
                mFaceRect.right - SCALE_POSITION, mFaceRect.bottom - SCALE_POSITION);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mShowRanges) {
            mPaint.setStrokeWidth(0.04f);
            // Each colour gets an equal slice. With the three default colours over a 300-degree
            // sweep, each arc spans 100 degrees.
            float sweep = (SCALE_END_ANGLE - SCALE_START_ANGLE) / mRangeColors.length;
            for (int i = 0; i < mRangeColors.length; i++) {
                mPaint.setColor(mRangeColors[i]);
                // drawArc counts from 3 o'clock, the gauge from 6 o'clock.
                canvas.drawArc(scaleRect, 90 + SCALE_START_ANGLE + i * sweep, sweep, false, mPaint);
            }
        }
        if (mShowScale) {
            drawScale(canvas, scaleRect);
        }
        if (SHOW_NEEDLE) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(229, 57, 53));
            canvas.save();
            // The needle is drawn pointing down, toward angle 0, and then rotated about the
            // centre. A value at the scale start points it at SCALE_START_ANGLE.
            canvas.rotate(valueToAngle(mCurrentValue), CENTER, CENTER);
            canvas.drawRect(CENTER - NEEDLE_WIDTH, CENTER, CENTER + NEEDLE_WIDTH, CENTER + NEEDLE_HEIGHT, mPaint);
            canvas.drawCircle(CENTER, CENTER, NEEDLE_WIDTH * 3, mPaint);
            canvas.restore();
        }
        if (mShowText) {
            // White on the face; dark where no face is drawn, so it reads on the white page.
            mPaint.setColor(mShowFace ? Color.WHITE : Color.DKGRAY);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            drawUnitText(canvas, String.format("%.0f", mCurrentValue), CENTER, CENTER + 0.25f, 0.12f);
        }
        // Undoes the unit scale applied at the start of onDraw.
        canvas.restore();
        if (mNeedleInitialized) {
            // Runs after painting, so the next frame shows the new value. invalidate inside keeps
            // frames coming until the needle settles.
            computeCurrentValue();
        }
    }

    private void drawScale(Canvas canvas, RectF scaleRect) {
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(0.005f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // For example, 6 divisions of 4 give 24 steps and 25 marks, every fourth one major with a
        // number. SCALE_SUBDIVISIONS must be at least 1, because it is the modulus below.
        int marks = SCALE_DIVISIONS * SCALE_SUBDIVISIONS;
        for (int i = 0; i <= marks; i++) {
            float value = mScaleStartValue + i * (mScaleEndValue - mScaleStartValue) / marks;
            canvas.save();
            canvas.rotate(valueToAngle(value), CENTER, CENTER);
            boolean major = i % SCALE_SUBDIVISIONS == 0;
            // The tick is drawn at the bottom of the scale circle and then rotated into place, in
            // the same way as the needle.
            canvas.drawLine(CENTER, scaleRect.bottom, CENTER, scaleRect.bottom - (major ? 0.06f : 0.03f), mPaint);
            canvas.restore();
            if (major) {
                // The number's place turns with its tick; the number itself stays upright.
                double angle = Math.toRadians(valueToAngle(value));
                // The number sits 0.1 inside the scale circle. Through sin and cos its point
                // follows the same clockwise-from-bottom angle as the rotated tick: angle 0 puts
                // it below the centre, and 90 to its left.
                float radius = scaleRect.bottom - 0.1f - CENTER;
                mPaint.setStyle(Paint.Style.FILL);
                drawUnitText(canvas, String.format("%.0f", value), CENTER - radius * (float) Math.sin(angle),
                        CENTER + radius * (float) Math.cos(angle) + 0.02f, 0.06f);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    /** Draws text at a point of the unit square, sized in pixels, so that it renders sharply. */
    private void drawUnitText(Canvas canvas, String text, float x, float y, float size) {
        float scale = Math.min(getWidth(), getHeight());
        canvas.save();
        // Undoes the unit scale so the text is laid out in pixels, and the position is multiplied
        // back to match.
        canvas.scale(1 / scale, 1 / scale);
        // For example, a size of 0.06 on a 500-pixel side gives 30-pixel text.
        mPaint.setTextSize(size * scale);
        canvas.drawText(text, x * scale, y * scale, mPaint);
        canvas.restore();
    }

    /** Moves the needle one frame toward the target and asks for the next frame until it arrives. */
    private void computeCurrentValue() {
        long now = SystemClock.uptimeMillis();
        float distance = mTargetValue - mCurrentValue;
        // Within 0.01 of the target, the needle snaps onto it and the timer resets, which stops
        // the invalidate loop.
        if (Math.abs(distance) <= 0.01f) {
            mCurrentValue = mTargetValue;
            mNeedleVelocity = 0;
            mNeedleLastMoved = -1;
            return;
        }
        // The first frame after a rest only records the time, so a long idle gap is not taken as
        // one huge step.
        if (mNeedleLastMoved != -1) {
            float timeDelta = (now - mNeedleLastMoved) / 1000f;
            // Acceleration is proportional to the distance left. For example, with a scale of 5, a
            // distance of 20 and a 0.016 s frame, the velocity gains 1.6 units/s and the value
            // moves 0.0256.
            mNeedleVelocity += mNeedleAccelScale * distance * timeDelta;
            mCurrentValue += mNeedleVelocity * timeDelta;
            // A step that overshoots flips the sign of the remaining distance. The needle is then
            // set on the target and stopped instead of swinging back.
            if (Math.signum(mTargetValue - mCurrentValue) != Math.signum(distance)) {
                mCurrentValue = mTargetValue;
                mNeedleVelocity = 0;
            }
        }
        mNeedleLastMoved = now;
        invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the target is saved, so after a restore the needle sits straight on it with no
        // animation.
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putFloat("target", mTargetValue);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState above.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        mCurrentValue = mTargetValue = bundle.getFloat("target");
    }
}

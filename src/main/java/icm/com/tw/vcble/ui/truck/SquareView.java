/*
 * Draws a rounded-rectangle value display: a brushed-metal outer rim, a gradient inner rim with
 * thin light and dark outlines, a blue radial face, and a number of at least three characters on
 * top. init picks the size and font size from the tablet type, nests the rectangles inward from
 * the outer bounds, and then builds the paints, whose shaders read those rectangles. setValue only
 * stores a target. Each onDraw draws mCurrentValue, steps it toward the target with
 * computeCurrentValue and calls invalidate, so the view keeps redrawing itself.
 */
package icm.com.tw.vcble.ui.truck;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcpassengercarble.R;

/**
 * Square VIEW, draw a square.
 *
 */
public class SquareView extends View {
	public static final String TAG = "GaugeDemo";
	public static final boolean SHOW_TEXT = true;
	private final AppAttributes.TabletType tabletType = AppAttributes.TABLET_TYPE;

	// =========================
	// Constants
	// =========================

	private static final int SIZE = 300;

	private static final float LEFT = 0f, TOP = 0f; // Rect.left, Rect.top
	/**
	 * Static, and rewritten by every init from the tablet type, so all instances share them;
	 * onDraw also uses them to place the text.
	 */
	private static float RIGHT = 300f, BOTTOM = 170f;

	/**
	 * Size and font sets per tablet; init falls back to the SONYZ3 set for any tablet type other
	 * than the three it names.
	 */
	private final float SONYZ2_WIDTH = 300f;
	private final float SONYZ2_HEIGHT = 170f;
	private final float SONYZ2_FONTSIZE = 110f;
	private final float SONYZ3_WIDTH = 330f;
	private final float SONYZ3_HEIGHT = 172f;
	private final float SONYZ3_FONTSIZE = 155f;
	private final float ASUS1280X800_WIDTH = 185f;
	private final float ASUS1280X800_HEIGHT = 115f;
	private final float ASUS1280X800_FONTSIZE = 72f;
	private final float ASUS1024X600_WIDTH = 148f;
	private final float ASUS1024X600_HEIGHT = 92f;
	private final float ASUS1024X600_FONTSIZE = 52f;

	/**
	 * Static value that init copies into mTextValueSize before it builds the text paint.
	 */
	private static float TEXT_VALUE_SIZE = 110f;

	// =========================
	// Variables
	// =========================

	private float mNeedleVelocity;
	private float mNeedleAcceleration;
	/**
	 * -1 means no animation step has been timed yet; computeCurrentValue stamps the time on the
	 * first step after the needle comes to rest.
	 */
	private long mNeedleLastMoved = -1;
	private float mCurrentValue;
	private float mTargetValue;

	private RectF mOuterShadowRect;
	/**
	 * All rim widths stay 0, so every nested rim rectangle equals the outer bounds; only
	 * borderMargin insets the face.
	 */
	private float mOuterShadowWidth = 0;
	private RectF mOuterBorderRect;
	private float mOuterBorderWidth = 0;
	private RectF mOuterRimRect;
	private float mOuterRimWidth = 0;
	private RectF mInnerRimRect;
	private float mInnerRimWidth = 0;
	private RectF mInnerRimBorderRect;
	private float mInnerRimBorderWidth = 0;

	private RectF mOuterBorderRectangleRect;
	private RectF mInnerBorderRectangleRect;
	/**
	 * Public and static; init lowers it to 10 for ASUS1024X600 and never sets it back, otherwise
	 * it stays 15.
	 */
	public static int borderMargin = 15;
	private RectF mFaceRect;

	// Trial in scale position
	@SuppressWarnings("unused")
	private RectF mScaleRect;
	private float mScalePosition = 0;

	private boolean mShowText;
	@SuppressWarnings("unused")
	private int mTextShadowColor;

	private Paint mOuterRimPaint;
	private Paint mInnerRimPaint;
	private Paint mInnerRimBorderLightPaint;
	private Paint mInnerRimBorderDarkPaint;
	private Paint mFacePaint;
	@SuppressWarnings("unused")
	private Paint mTextValuePaint;
	private float mTextValueSize;

	// =========================
	// Constructor
	// =========================

	public SquareView(Context context) {
		// readAttrs is not called here, so mShowText keeps its default false and this view draws
		// no number.
		super(context);
		init();
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(TAG, "Square super(context,attrs)");
		readAttrs(context, attrs);
		init();
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG, "Square super(context,attrs ,defStyleAttr)");
		readAttrs(context, attrs, defStyle);
		init();
	}

	// =========================
	// DrawTool
	// =========================

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shapes are drawn back to front, so each later shape covers the earlier ones; the inner
		// rim is first filled, then outlined with the light paint on the same rectangle.
		canvas.drawRoundRect(mOuterRimRect, 20.0f, 20.0f, mOuterRimPaint);
		canvas.drawRoundRect(mInnerRimRect, 20.0f, 20.0f, mInnerRimPaint);
		canvas.drawRoundRect(mInnerRimRect, 20.0f, 20.0f, mInnerRimBorderLightPaint);
		canvas.drawRoundRect(mInnerRimBorderRect, 20.0f, 20.0f, mInnerRimBorderDarkPaint);
		canvas.drawRoundRect(mFaceRect, 20.0f, 20.0f, mFacePaint);

		if (mShowText) {
			if (tabletType == AppAttributes.TabletType.SONYZ2) {
				// Text offsets are tuned per tablet; for SONYZ2 the x is 300/4 - 15 = 60 and the
				// baseline is 170/2 + 15 + 20 = 120.
				canvas.drawText(valueString(mCurrentValue), RIGHT / 4f - 15f, BOTTOM / 2 + borderMargin + 20,
						mTextValuePaint);
			}
			else if (tabletType == AppAttributes.TabletType.ASUS1280X800) {
				canvas.drawText(valueString(mCurrentValue), 35f, BOTTOM / 2 + 28,
						mTextValuePaint);
			}
            else if (tabletType == AppAttributes.TabletType.ASUS1024X600) {
                canvas.drawText(valueString(mCurrentValue), 32.5f, BOTTOM / 2 + 21,
                        mTextValuePaint);
            }
			else {
				canvas.drawText(valueString(mCurrentValue), 40f, BOTTOM / 2 + 55,
						mTextValuePaint);
			}
		}

		// The value is stepped after drawing, so each frame shows the value from before that step;
		// invalidate then schedules the next frame.
		computeCurrentValue();
		invalidate();
	}

	// =========================
	// Compute Needle Position
	// =========================

	private void computeCurrentValue() {
		final float NEEDLE_ACCEL_SCALE = 5f;
		final float NEEDLE_ACCURACY = 0.01f;

		// Nothing moves while the current value is within 0.01 of the target.
		if (Math.abs(mCurrentValue - mTargetValue) > NEEDLE_ACCURACY) {
			if (-1 != mNeedleLastMoved) {
				// Elapsed seconds since the last step drive the physics, so the speed of the
				// animation does not depend on the frame rate.
				float timeDelta = (System.currentTimeMillis() - mNeedleLastMoved) / 1000f;
				float direction = Math.signum(mNeedleVelocity);
				if (Math.abs(mNeedleVelocity) < 90.0f) {
					mNeedleAcceleration = NEEDLE_ACCEL_SCALE * (mTargetValue - mCurrentValue);
				} else {
					mNeedleAcceleration = 0;
				}
				// Acceleration grows with the remaining distance at scale 5; from 0 toward a
				// target of 100 it is 500 units per second squared.
				mNeedleAcceleration = NEEDLE_ACCEL_SCALE * (mTargetValue - mCurrentValue);
				// The needle moves faster if it's farther from the destination.
				mCurrentValue += mNeedleVelocity * timeDelta;
				mNeedleVelocity += mNeedleAcceleration * timeDelta;
				// direction is the sign of the velocity before this step. With a positive
				// velocity, a target of 100 and a current value of 100.5, the test 1 * -0.5 < 0.01
				// holds, so the value snaps to 100 and the motion resets. At rest the direction is
				// 0, and 0 < 0 fails, so the first step never snaps.
				if (direction * (mTargetValue - mCurrentValue) < direction * NEEDLE_ACCURACY) {
					mCurrentValue = mTargetValue;
					mNeedleVelocity = 0;
					mNeedleAcceleration = 0;
					mNeedleLastMoved = -1L;
				} else {
					mNeedleLastMoved = System.currentTimeMillis();
				}
				invalidate();

			} else {
				// On the first call the time is only stamped, and the recursive call then runs a
				// step with a time delta near zero.
				mNeedleLastMoved = System.currentTimeMillis();
				computeCurrentValue();
			}
		}
	}

	// =========================
	// Format the value right-aligned to three characters
	// =========================

	private String valueString(float value) {
		String result = "";
		// The cast truncates toward zero. Spaces pad 0 to 999 to three characters: 7 gives "  7"
		// and 42 gives " 42". Values of 1000 and over get no padding, and negatives take the first
		// branch, so -5 becomes "  -5".
		int intValue = (int) value;

		if (intValue < 10)
			result = String.format("  %d", new Object[] { Integer.valueOf(intValue) });
		else if ((intValue >= 10) && (intValue < 100))
			result = String.format(" %d", new Object[] { Integer.valueOf(intValue) });
		else
			result = String.format("%d", new Object[] { Integer.valueOf(intValue) });

		return result;
	}

	// =========================
	// readAttrs
	// =========================

	private void readAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareView, defStyle, 0);
		// Reads index 0 of the SquareView styleable and shows the text when the attribute is
		// absent; the array is recycled once it has been read.
		this.mShowText = typedArray.getBoolean(0, true);
		Log.d(TAG, "mShowText : " + mShowText);
		typedArray.recycle();
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
		this.mShowText = typedArray.getBoolean(0, true);
		Log.d(TAG, "mShowText : " + mShowText);
		typedArray.recycle();
	}

	// =========================
	// Init
	// =========================

	private void init() {
		Log.d(TAG, "Init()");
		if (tabletType == AppAttributes.TabletType.SONYZ2) {
			RIGHT = SONYZ2_WIDTH;
			BOTTOM = SONYZ2_HEIGHT;
			TEXT_VALUE_SIZE = SONYZ2_FONTSIZE;
		} else if (tabletType == AppAttributes.TabletType.ASUS1280X800) {
			RIGHT = ASUS1280X800_WIDTH;
			BOTTOM = ASUS1280X800_HEIGHT;
			TEXT_VALUE_SIZE = ASUS1280X800_FONTSIZE;
		} else if (tabletType == AppAttributes.TabletType.ASUS1024X600) {
            RIGHT = ASUS1024X600_WIDTH;
            BOTTOM = ASUS1024X600_HEIGHT;
            TEXT_VALUE_SIZE = ASUS1024X600_FONTSIZE;
            borderMargin = 10;
        } else {
			RIGHT = SONYZ3_WIDTH;
			BOTTOM = SONYZ3_HEIGHT;
			TEXT_VALUE_SIZE = SONYZ3_FONTSIZE;
		}
		// Each rectangle is inset from the one before by that layer's width; all of these widths
		// are 0.
		mOuterShadowRect = new RectF(LEFT, TOP, RIGHT, BOTTOM);
		mOuterBorderRect = new RectF(mOuterShadowRect.left + (mOuterShadowWidth),
				mOuterShadowRect.top + (mOuterShadowWidth), (mOuterShadowRect.right - (mOuterShadowWidth)),
				(mOuterShadowRect.bottom - (mOuterShadowWidth)));
		mOuterRimRect = new RectF(mOuterBorderRect.left + (mOuterBorderWidth),
				mOuterBorderRect.top + (mOuterBorderWidth), (mOuterBorderRect.right - (mOuterBorderWidth)),
				(mOuterBorderRect.bottom - (mOuterBorderWidth)));
		mInnerRimRect = new RectF(mOuterRimRect.left + (mOuterRimWidth), mOuterRimRect.top + (mOuterRimWidth),
				(mOuterRimRect.right - (mOuterRimWidth)), (mOuterRimRect.bottom - (mOuterRimWidth)));
		mInnerRimBorderRect = new RectF(mInnerRimRect.left + (mInnerRimBorderWidth),
				mInnerRimRect.top + (mInnerRimBorderWidth), (mInnerRimRect.right - (mInnerRimBorderWidth)),
				(mInnerRimRect.bottom - (mInnerRimBorderWidth)));

		mTextShadowColor = Color.BLACK;

		mOuterBorderRectangleRect = new RectF(LEFT, TOP, RIGHT, BOTTOM);
		mInnerBorderRectangleRect = new RectF(LEFT + borderMargin, TOP + borderMargin, RIGHT - borderMargin,
				BOTTOM - borderMargin);

		// The face is inset by borderMargin on every side; on SONYZ2 this gives 15, 15, 285, 155.
		mFaceRect = new RectF(mInnerRimRect.left + (mInnerRimWidth) + borderMargin,
				mInnerRimRect.top + (mInnerRimWidth) + borderMargin,
				(mInnerRimRect.right - (mInnerRimWidth)) - borderMargin,
				(mInnerRimRect.bottom - (mInnerRimWidth)) - borderMargin);
		mScaleRect = new RectF(mFaceRect.left + mScalePosition, mFaceRect.top + mScalePosition,
				mFaceRect.right - mScalePosition, mFaceRect.bottom - mScalePosition);

		// The paints must be built after the rectangles, because their gradients take coordinates
		// from mOuterRimRect, mInnerRimRect and mFaceRect.
		mOuterRimPaint = GetDefaultOuterRimPaint();
		mInnerRimPaint = GetDefaultInnerRimPaint();
		mInnerRimBorderLightPaint = GetDefaultInnerRimBorderLightPaint();
		mInnerRimBorderDarkPaint = GetDefaultInnerRimBorderDarkPaint();
		mFacePaint = GetDefaultFacePaint();

		mTextValueSize = TEXT_VALUE_SIZE;
		mTextValuePaint = GetDefaultTextValuePaint();
	}

	// =========================
	// Default paint VAL
	// =========================

	public Paint GetDefaultOuterRimPaint() {
		Log.d(TAG, "getDefaultOuterRimPaint()");
		// A vertical white-to-gray gradient runs from the rim's top to its bottom and is later
		// multiplied with a tiled aluminium bitmap.
		LinearGradient vGradient = new LinearGradient(mOuterRimRect.left, mOuterRimRect.top, mOuterRimRect.left,
				mOuterRimRect.bottom, Color.rgb(255, 255, 255), Color.rgb(84, 90, 100), Shader.TileMode.REPEAT);
		Bitmap aluminiumClassic = BitmapFactory.decodeResource(getResources(), R.drawable.light_alu);
		BitmapShader aluminiumTile = new BitmapShader(aluminiumClassic, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Matrix aluminiumMatrix = new Matrix();
		// Scaling by the inverse of the bitmap size maps each repeated tile onto a 1 by 1 area.
		aluminiumMatrix.setScale(1.0f / aluminiumClassic.getWidth(), 1.0f / aluminiumClassic.getHeight());
		aluminiumTile.setLocalMatrix(aluminiumMatrix);

		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
		// MULTIPLY darkens the metal texture by the gradient, from full brightness at the top to
		// gray at the bottom.
		result.setShader(new ComposeShader(vGradient, aluminiumTile, PorterDuff.Mode.MULTIPLY));
		result.setFilterBitmap(true);
		return result;
	}

	private Paint GetDefaultInnerRimPaint() {
		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Six colour stops at the listed fractions of the rim height; outside that range the end
		// colours are held.
		result.setShader(new LinearGradient(mInnerRimRect.left, mInnerRimRect.top, mInnerRimRect.left,
				mInnerRimRect.bottom,
				new int[] { Color.argb(255, 68, 73, 80), Color.argb(255, 91, 97, 105), Color.argb(255, 178, 180, 183),
						Color.argb(255, 188, 188, 190), Color.argb(255, 84, 90, 100), Color.argb(255, 137, 137, 137) },
				new float[] { 0, .1f, .2f, .4f, .8f, 1f }, Shader.TileMode.CLAMP));

		return result;
	}

	private Paint GetDefaultInnerRimBorderLightPaint() {
		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
		result.setStyle(Paint.Style.STROKE);
		result.setColor(Color.argb(100, 255, 255, 255));
		// A very thin translucent outline drawn over the filled inner rim.
		result.setStrokeWidth(0.005f);

		return result;
	}

	private Paint GetDefaultInnerRimBorderDarkPaint() {
		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
		result.setStyle(Paint.Style.STROKE);
		result.setColor(Color.argb(100, 81, 84, 89));
		result.setStrokeWidth(0.005f);

		return result;
	}

	public Paint GetDefaultFacePaint() {
		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The centre is half the face's width and height measured from the view origin, not from
		// the face's left and top. On SONYZ2 the face is 270 by 140, so the centre is at (135, 70)
		// and the radius is 405.
		result.setShader(new RadialGradient(mFaceRect.width() / 2, mFaceRect.height() / 2, mFaceRect.width() * 1.5f,
				new int[] { Color.rgb(29, 74, 116), Color.rgb(15, 38, 70),
						Color.rgb(6, 14, 30) }, new float[] { .2f, .34f, .69f }, Shader.TileMode.CLAMP));
		return result;
	}

	public Paint GetDefaultTextValuePaint() {
		Paint result = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		result.setStyle(Paint.Style.FILL_AND_STROKE);
		result.setStrokeWidth(1.5f);
		result.setColor(Color.WHITE);
		result.setTextSize(mTextValueSize);
		result.setTypeface(Typeface.SANS_SERIF);
		// mTextShadowColor is set to black in init before this paint is built, so the shadow is
		// black.
		result.setShadowLayer(10.0f, 2.0f, 2.0f, mTextShadowColor);

		return result;
	}

	// =========================
	// setValue
	// =========================

	public void setValue(int value) {
		// Only the target changes here; onDraw animates mCurrentValue toward it over the following
		// frames.
		mTargetValue = value;
	}
}

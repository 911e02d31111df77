/*
 * Checks that gauge views ease their needle, read as mCurrentValue, toward the value given to
 * setTargetValue over successive draws, rather than jumping there at once. Each test draws onto a
 * 240x240 bitmap canvas while stepping the Robolectric clock, then compares the needle after a few
 * frames and after many.
 */
package icm.com.tw.vcble.ui.truck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import icm.com.tw.vcble.ui.sedan.TPSGaugeView_4th;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The gauges move their needle toward the value they were set to, one frame at a time. */
@RunWith(RobolectricTestRunner.class)
public class GaugeNeedleTest {
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));

    /**
     * Lays the gauge out at 240x240, then draws it frames times, advancing the system clock 16 ms
     * after each draw so that consecutive frames are one fixed time step apart.
     */
    private void drawFrames(AbstractGauge gauge, int frames) {
        gauge.layout(0, 0, 240, 240);
        for (int i = 0; i < frames; i++) {
            gauge.draw(canvas);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    @Test
    public void rpmNeedleReachesTheScaledValueAndClampsAtTheScaleEnd() {
        RPMGauge gauge = new RPMGauge(RuntimeEnvironment.getApplication());
        gauge.setTargetValue(2500);
        drawFrames(gauge, 3);
        // After 3 frames the needle must still be more than 0.01 away from 2.5, which is the value
        // the RPM gauge shows for 2500.
        assertNotEquals(2.5f, gauge.mCurrentValue, 0.01f);
        drawFrames(gauge, 100);
        // Zero tolerance: after 100 more frames the needle must sit exactly on the target.
        assertEquals(2.5f, gauge.mCurrentValue, 0);
        gauge.setTargetValue(9000);
        drawFrames(gauge, 100);
        // 9000 would scale to 9, but the needle stops at 4, the end of the scale.
        assertEquals(4f, gauge.mCurrentValue, 0);
    }

    @Test
    public void tpsNeedleReachesItsTargetFasterWithMoreAcceleration() {
        TPSGaugeView_4th slow = new TPSGaugeView_4th(RuntimeEnvironment.getApplication());
        TPSGaugeView_4th fast = new TPSGaugeView_4th(RuntimeEnvironment.getApplication());
        // Only fast gets the larger acceleration. After 15 frames it has reached 30 exactly, while
        // slow, at the default, has not; slow then gets 100 more frames to get there.
        fast.setNeedleAcceleration(50f);
        slow.setTargetValue(30);
        fast.setTargetValue(30);
        drawFrames(slow, 15);
        drawFrames(fast, 15);
        assertEquals(30f, fast.mCurrentValue, 0);
        assertNotEquals(30f, slow.mCurrentValue, 0.01f);
        drawFrames(slow, 100);
        assertEquals(30f, slow.mCurrentValue, 0);
    }
}

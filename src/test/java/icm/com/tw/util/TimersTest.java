/*
 * Checks TimeCalculator's arithmetic on date-time strings and the two stopwatches against
 * Robolectric's clock. elapse moves the clock and then runs two queued main-looper tasks, so the
 * stopwatches see the new time without the looper being idled.
 */
package icm.com.tw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 19: TimeCalculator, StopwatchFull and IdleStopwatch. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /** The stopwatches re-post themselves with no delay, so the looper is stepped, never idled. */
    private static void elapse(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void timeCalculatorSubtractsDividesAndRefusesMixedFormats() {
        TimeCalculator calculator = new TimeCalculator();
        // 10:00:00 to 11:30:15 is 5415 s: 1 hour and 30 minutes, with 15 s left over.
        calculator.substract("2026-01-02 10:00:00", "2026-01-02 11:30:15");
        assertEquals(5415, calculator.getSeconds());
        assertEquals(1, calculator.getHours());
        assertEquals(30, calculator.getMinutesForUnit());
        // Thirty minutes over one hour, given as a percentage with two decimals.
        assertEquals("50.00", calculator.devide("00:30:00", "01:00:00"));
        // Across a month boundary: 23:59 to 00:01 on the next day is 120 s.
        calculator.substract("2026-01-31 23:59:00", "2026-02-01 00:01:00");
        assertEquals(120, calculator.getSeconds());
        // A date without seconds, or without a time, paired with a full one gives null.
        assertNull(calculator.substract("2026-01-02 10:00", "2026-01-02 11:30:15"));
        assertNull(calculator.add("2026-01-02", "2026-01-02 11:30:15"));
    }

    @Test
    public void stopwatchFullBanksTimeAcrossPauseAndStop() {
        StopwatchFull stopwatch = new StopwatchFull();
        stopwatch.start();
        elapse(3000);
        // The 5000 ms spent paused are not counted: 3000 + 2000 = 5000.
        stopwatch.pause();
        elapse(5000);
        stopwatch.start();
        elapse(2000);
        stopwatch.stop();
        assertEquals(5000, stopwatch.getTimeMillisecs());
        assertEquals("00:00:05", stopwatch.getTimeStr());
        // After reset the watch times again without start: 1500 ms pass before stop.
        stopwatch.reset();
        elapse(1500);
        stopwatch.stop();
        assertEquals("00:00:01.500", stopwatch.getTimeStrWithMillisecs());
        stopwatch.start();
        elapse(1000);
        stopwatch.pause();
        stopwatch.stop();
        stopwatch.start();
        elapse(1000);
        // 1500, plus 1000 banked at pause and not again at stop, plus 1000 running, makes 3500.
        assertEquals("a paused run is banked once", 3500, stopwatch.getTimeMillisecs());
    }

    @Test
    public void idleStopwatchGivesIdleShareOfTheTotal() {
        IdleStopwatch stopwatch = new IdleStopwatch();
        stopwatch.init();
        // The 3510 s before the idle run starts count only toward the total: 3510 + 90 = 3600 s =
        // 01:00:00.
        elapse(3510_000);
        stopwatch.start();
        elapse(90_000);
        stopwatch.pause();
        assertEquals("00:01:30", stopwatch.getTimeStr());
        assertEquals("01:00:00", stopwatch.getTotalTimeStr());
        assertEquals(2.0, stopwatch.getPercent(), 0);
        stopwatch.stop();
        assertEquals(stopwatch.getStartDateStr().length(), stopwatch.getEndDateStr().length());
    }
}

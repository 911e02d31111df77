package icm.com.tw.util;

import android.os.SystemClock;

/**
 * Polled stopwatch with no Handler: it counts from the last reset() (or its creation) by
 * SystemClock, so a worker thread can read it. It reads 0 right after reset().
 */
public class Stopwatch {
    private long startTime = SystemClock.elapsedRealtime();

    public void reset() {
        startTime = SystemClock.elapsedRealtime();
    }

    public ElapsedTime getElapsedTime() {
        return new ElapsedTime(SystemClock.elapsedRealtime() - startTime);
    }

    public static class ElapsedTime {
        private final long elapsedRealtimeMillis;

        ElapsedTime(long elapsedRealtimeMillis) {
            this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        }

        public long getElapsedRealtimeMillis() {
            return elapsedRealtimeMillis;
        }
    }
}

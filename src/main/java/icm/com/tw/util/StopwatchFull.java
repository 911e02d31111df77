/*
 * A stopwatch driven by a Handler. While it runs, a self-reposting runnable recomputes updatedTime
 * from the uptime clock, and the getters only read that value. A status field decides which calls
 * act: start() runs from NONE, INIT or STOP and resumes from PAUSE, and pause() acts only while
 * running. Every halting call removes the runnable, which freezes updatedTime.
 */
package icm.com.tw.util;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Elapsed time is timeSwapBuff (time banked from earlier runs) plus timeInMilliseconds (the
 * current run since startTime). updatedTime changes when the handler runnable fires, and init()
 * clears it.
 */
public class StopwatchFull {
    // Handler to call functions after interval of time
    private Handler customHandler = new Handler();
    private long startTime = 0l;
    long timeInMilliseconds = 0l;
    long timeSwapBuff = 0l;
    long updatedTime = 0l;
    String name = "Timer";
    private enum StopWatchStatus {NONE, INIT,START, PAUSE, RESUME, STOP}

    StopWatchStatus status = StopWatchStatus.NONE;

    public void init() {
        status = StopWatchStatus.INIT;
        timeInMilliseconds = 0l;
        timeSwapBuff = 0l;
        updatedTime = 0l;
        customHandler.removeCallbacks(updateTimerThread);
    }

    public void start() {
        // Once this branch sets START, the PAUSE check below fails, so one call never does both. A
        // call made while in START or RESUME does nothing.
        if(status == StopWatchStatus.NONE||status == StopWatchStatus.INIT||status == StopWatchStatus.STOP) {
            status = StopWatchStatus.START;
            // Set the startTime to current time and start
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
        if(status == StopWatchStatus.PAUSE) {
            resume();
        }
    }

    public void pause() {
        if(status == StopWatchStatus.START||status == StopWatchStatus.RESUME) {
            status = StopWatchStatus.PAUSE;
            // Banks the run length from the last runnable tick rather than a fresh clock read, so
            // the paused total can trail real time by up to one tick.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    }

    public void stop() {
        if(status != StopWatchStatus.STOP) {
            // timeSwapBuff is not cleared here, so a later start() continues counting from the
            // banked total. A paused run is already banked.
            if(status != StopWatchStatus.PAUSE) {
                timeSwapBuff += timeInMilliseconds;
            }
            status = StopWatchStatus.STOP;
            customHandler.removeCallbacks(updateTimerThread);
        }
    }

    public void resume() {
        if(status == StopWatchStatus.PAUSE) {
            status = StopWatchStatus.RESUME;
            // Set the startTime to current time and start
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }

    public void reset() {
        timeSwapBuff = 0l;
        status = StopWatchStatus.NONE;
        customHandler.removeCallbacks(updateTimerThread);
        // Starts a new run at once; with the bank at zero and status NONE, counting begins again
        // from 0.
        start();
    }

    public void setTimeMillisecs(long longTime) {
        this.timeSwapBuff = longTime;
        // The new value shows at once. If the stopwatch is running, the next tick adds the current
        // run: setting 60000 with the run at 5000 ms shows 65000.
        this.updatedTime = timeSwapBuff;
    }

    public long getTimeMillisecs() {
        return this.updatedTime;
    }

    public String getTimeStr() {
        String dateFormat = "%02d";
        // For example, updatedTime 3723456 gives 3723 s, 62 min and 1 h, shown as "01:02:03".
        // Hours never wrap, so 100 hours show as "100".
        int secs = (int) (updatedTime / 1000);
        int mins = secs / 60;
        int hours = mins / 60;
        mins = mins % 60;
        secs = secs % 60;
        return "" + String.format(dateFormat, hours) + ":" + String.format(dateFormat, mins) + ":"
                + String.format(dateFormat, secs);
    }

    public String getTimeStrWithMillisecs() {
        String dateFormat = "%02d";
        String dateFormatMillisecs = "%03d";
        int secs = (int) (updatedTime / 1000);
        int mins = secs / 60;
        int hours = mins / 60;
        mins = mins % 60;
        secs = secs % 60;
        int milliseconds = (int) (updatedTime % 1000);
        return "" + String.format(dateFormat, hours) + ":"
                + String.format(dateFormat, mins) + ":"
                + String.format(dateFormat, secs) + "."
                + String.format(dateFormatMillisecs, milliseconds);
    }

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Reposting with zero delay repeats the update on every pass of the handler's message
            // loop until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };
}

/*
 * Measures two elapsed times on the Handler of the constructing thread: a lap time that can be
 * paused and resumed, and a total time that runs from init or the first start until stop. Each
 * time is kept current by a Runnable that reposts itself with no delay, so the values the getters
 * read change only while that Runnable is queued. A status field gates the calls: start and init
 * act only from NONE or STOP, pause only from START or RESUME, resume only from PAUSE, and stop
 * from any other state. The wall clock start and end of the total run are also kept as HH:mm:ss
 * text.
 */
package icm.com.tw.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class IdleStopwatch {

	/**
	 * Handler() binds to the Looper of the thread running the constructor, so both Runnables, and
	 * the fields they write, run on that thread.
	 */
	private Handler customHandler = new Handler();
    Date startDate=null;
    Date endDate=null;
    private SimpleDateFormat dateFormat;
    String startDateStr = "";
    String endDateStr = "";
    long startDateTime =0;
    long endDateTime =0;
    
    /**
     * Lap timer: startTime is the uptime at the latest start or resume, timeInMilliseconds is the
     * time since then, timeSwapBuff holds time banked by earlier pauses, and updatedTime is their
     * sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * The same scheme for the total timer, which has no pause.
     */
    private long startTimeForTotal = 0L;
    long totalTimeInMilliseconds = 0L;
    long totaltimeSwapBuff = 0L;
    long updatedTimeForTotal = 0L;
    boolean isTotalTimerStart = false;
    boolean isAlreadyInit = false;

    String name = "Timer";

    private enum StopWatchStatus {
    	NONE, START, PAUSE, RESUME, STOP
    }

    StopWatchStatus status = StopWatchStatus.NONE;

    public IdleStopwatch() {
    	dateFormat = new SimpleDateFormat("HH:mm:ss");
    	startDate=null;
        endDate=null;
        startDateStr = "";
        startDateTime =0;
        endDateTime =0;
        startTime = 0L;
        timeInMilliseconds = 0L;
        timeSwapBuff = 0L;
        updatedTime = 0L;
        
        startTimeForTotal = 0L;
        totalTimeInMilliseconds = 0L;
        totaltimeSwapBuff = 0L;
        updatedTimeForTotal = 0L;
        isTotalTimerStart = false;
        name = "Timer";
        status = StopWatchStatus.NONE;    	
    }
    
    /**
     * Starts only the total timer and zeros both readable times; the zeroing happens only when the
     * total timer is not already running.
     */
    public void init() {
    	if (status == StopWatchStatus.NONE || status == StopWatchStatus.STOP) {
        	isAlreadyInit = true;
            if (isTotalTimerStart == false) {
                startDate =new Date();
                // Seconds since local midnight; for example, 08:15:30 gives 8*3600+15*60+30 =
                // 29730, and stop adds the elapsed total to this.
                startDateTime=(startDate.getHours()*3600)+(startDate.getMinutes()*60)+(startDate.getSeconds());
                startDateStr= dateFormat.format(startDate);
                
                isTotalTimerStart = true;
                startTimeForTotal = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTotalTimerThread, 0);
                updatedTime = 0;
                updatedTimeForTotal = 0;
            }
    	}
    }
    
    /**
     * From NONE or STOP, the lap timer starts from the banked timeSwapBuff, so a value given to
     * setTimeMillisecs carries into the run, and the total timer starts too if it is not running;
     * from PAUSE this acts as resume; in START or RESUME nothing happens.
     */
    public void start() {
        if (status == StopWatchStatus.NONE || status == StopWatchStatus.STOP) {
            status = StopWatchStatus.START;
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            if (isTotalTimerStart == false) {
                startDate =new Date();
                startDateTime=(startDate.getHours()*3600)+(startDate.getMinutes()*60)+(startDate.getSeconds());
                startDateStr= dateFormat.format(startDate);
                
                isTotalTimerStart = true;
                startTimeForTotal = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTotalTimerThread, 0);
            }
        }

        if (status == StopWatchStatus.PAUSE) {
        	resume();
        }
    }

    public void pause() {
        if (status == StopWatchStatus.START || status == StopWatchStatus.RESUME) {
            status = StopWatchStatus.PAUSE;
            // Banks the lap time as of the latest tick of the lap Runnable.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    }

    @SuppressLint("NewApi")
	public void stop() {
        // Stops both timers; updatedTime and updatedTimeForTotal keep their last values, so the
        // getters still read the final times after stop.
        if (status != StopWatchStatus.STOP) {
        	isAlreadyInit = false;
            timeSwapBuff = 0;
            totaltimeSwapBuff = 0;
            startTime = 0;
            startTimeForTotal = 0;
            status = StopWatchStatus.STOP;
            customHandler.removeCallbacks(updateTimerThread);
            
            isTotalTimerStart = false;
            customHandler.removeCallbacks(updateTotalTimerThread);
            
            // Start second plus whole elapsed seconds, not wrapped at midnight: a start of
            // 23:30:00 (84600) with a total of 3600999 ms gives 88200, formatted as "24:30:00".
            endDateTime=startDateTime+updatedTimeForTotal/1000;
            int hour = (int) TimeUnit.SECONDS.toHours(endDateTime);
            int min = (int) (TimeUnit.SECONDS.toMinutes(endDateTime) % 60);
            int sec = (int) (TimeUnit.SECONDS.toSeconds(endDateTime) % 60);
            endDateStr = String.format("%02d", hour) + ":"
            + String.format("%02d", min) + ":"
            + String.format("%02d", sec);
        }
    }

    public void resume() {
        if (status == StopWatchStatus.PAUSE) {
            status = StopWatchStatus.RESUME;
            // A fresh startTime restarts the elapsed part from zero, which is added on top of the
            // time banked by pause.
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);    		
        }
    }


    /**
     * Clears only the lap timer; the total timer keeps running and keeps its values.
     */
    public void reset() {
        timeSwapBuff = 0;
        updatedTime = 0;
        status = StopWatchStatus.NONE;
        customHandler.removeCallbacks(updateTimerThread);
    }   


    /**
     * Replaces the banked lap time; if the lap Runnable is queued, its next tick gives mills plus
     * the time since startTime.
     */
    public void setTimeMillisecs(long mills) {
    	timeSwapBuff = mills;
        updatedTime = timeSwapBuff;
    }

    public long getTimeMillisecs() {
        return updatedTime;
    }   

    public long getTotalTimeMillisecs() {
        return updatedTimeForTotal;
    }   
    
    /**
     * Hours are not wrapped: 3723456 ms gives 3723 s, so hours 1, minutes 62%60 = 2 and seconds 3,
     * shown as "01:02:03".
     */
    public String getTimeStr() {
        int secs = (int) (updatedTime / 1000);
        int mins = (secs / 60) % 60;
        int hours = secs / 3600;
        secs = secs % 60;

        return String.format("%02d", hours) + ":"
                + String.format("%02d", mins) + ":"
                + String.format("%02d", secs);
    }

    /**
     * The same split as getTimeStr plus the remainder in milliseconds: 3723456 ms gives
     * "01:02:03.456".
     */
    public String getTimeStrWithMillisecs() {
        int secs = (int) (updatedTime / 1000);
        int mins = (secs / 60) % 60;
        int hours = secs / 3600;
        secs = secs % 60;
        int milliseconds = (int) (updatedTime % 1000);	
        return String.format("%02d", hours) + ":"
                + String.format("%02d", mins) + ":"
                + String.format("%02d", secs) + "."
                + String.format("%03d", milliseconds);
    }

    public String getTotalTimeStr() {
        int secs = (int) (updatedTimeForTotal / 1000);
        int mins = (secs / 60) % 60;
        int hours = secs / 3600;
        secs = secs % 60;
        
        return String.format("%02d", hours) + ":"
                + String.format("%02d", mins) + ":"
                + String.format("%02d", secs);
    }

    public String getTotalTimeStrWithMillisecs() {
        int secs = (int) (updatedTimeForTotal / 1000);
        int mins = (secs / 60) % 60;
        int hours = secs / 3600;
        secs = secs % 60;
        int milliseconds = (int) (updatedTimeForTotal % 1000);
        return String.format("%02d", hours) + ":"
                + String.format("%02d", mins) + ":"
                + String.format("%02d", secs) + "."
                + String.format("%03d", milliseconds);
    }
    
    
    /**
     * Reposting with zero delay makes this run again on each pass of the looper until stop removes
     * it.
     */
    private Runnable updateTotalTimerThread = new Runnable() {

        public void run() {
            totalTimeInMilliseconds = SystemClock.uptimeMillis() - startTimeForTotal;
            updatedTimeForTotal = totaltimeSwapBuff + totalTimeInMilliseconds;
            customHandler.postDelayed(this, 0);
        }
    };
    
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            customHandler.postDelayed(this, 0);
        }
    };


    /**
     * Lap whole seconds as a percentage of total whole seconds, truncated to an int: a 30500 ms
     * lap in a 120900 ms total gives 30/120*100 = 25.0; a total under one second gives 0.
     */
    public double getPercent(){
        // Hours, minutes within the hour and seconds within the minute add up to the whole seconds.
        double lapSeconds= (double) TimeUnit.MILLISECONDS.toHours(updatedTime)*3600+
                TimeUnit.MILLISECONDS.toMinutes(updatedTime)%60*60+
                TimeUnit.MILLISECONDS.toSeconds(updatedTime)%60;
        double totalSeconds= (double) TimeUnit.MILLISECONDS.toHours(updatedTimeForTotal)*3600+
                TimeUnit.MILLISECONDS.toMinutes(updatedTimeForTotal)%60*60+
                TimeUnit.MILLISECONDS.toSeconds(updatedTimeForTotal)%60;

        if (totalSeconds==0){
            lapSeconds=0;
        }else{
            lapSeconds=lapSeconds/totalSeconds*100;
        }

        return (int) lapSeconds;
    }
    public Date getStartDate() {
    	return startDate;
    }
    public String getStartDateStr(){
    	return startDateStr;
    }
    public String getEndDateStr() {
    	return endDateStr;
    }

	/**
	 * Returns the lap time text exactly as getTimeStr does.
	 */
	public String getRemainTime() {
		return getTimeStr();
	}
}

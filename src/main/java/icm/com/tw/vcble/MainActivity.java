/*
 * Runs the app's one screen and the background loop that talks to the vehicle data interface.
 * onCreate publishes the activity through static fields, creates every page fragment once, starts
 * a timer thread and then a communication thread. Each pass of that thread first completes an init
 * handshake. It then serves the pages' pending requests, sends horn, indicator and lamp commands,
 * reads live values, handles ignition off and resume, drives the trip watches on the timer thread,
 * and feeds the page on screen. State shared with the pages sits in static fields guarded by
 * locker, actHornActiveLocker and MonitorStates.LOCKER, and static getters such as getDBHelper
 * expect onCreate to have run.
 */
package icm.com.tw.vcble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.widget.ImageView;

import ElveNix.Communication.BLE.VdiCommand;
import icm.com.tw.communication.CommUsbModule;
import icm.com.tw.communication.DataUnpacker;
import icm.com.tw.communication.MonitorStates;
import icm.com.tw.util.CustomLocale;
import icm.com.tw.util.FileMaker;
import icm.com.tw.util.IdleStopwatch;
import icm.com.tw.util.MP3Player;
import icm.com.tw.util.StopwatchFull;
import icm.com.tw.util.sqlite.DBHelper;
import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.util.sqlite.TruckDBHelper;
import icm.com.tw.util.sqlite.values.SettingValue;
import icm.com.tw.vcble.fragment.sedan.ImageGalleryAdapter;
import icm.com.tw.vcble.fragment.sedan.ImageGalleryFragment;
import icm.com.tw.vcble.fragment.sedan.MainviewFragment_4th;
import icm.com.tw.vcble.fragment.sedan.MenuFragment;
import icm.com.tw.vcble.fragment.sedan.ResultsFragment_4th;
import icm.com.tw.vcble.fragment.sedan.ViewerFragment_4th;
import icm.com.tw.vcble.fragment.truck.GaugesFragment;
import icm.com.tw.vcble.fragment.truck.LogoFragment;
import icm.com.tw.vcble.fragment.truck.MainviewFragment;
import icm.com.tw.vcble.fragment.truck.OptionFragment;
import icm.com.tw.vcble.fragment.truck.ResultsFragment;
import icm.com.tw.vcble.fragment.truck.SettingTableFragment;
import icm.com.tw.vcble.ui.sedan.TPSGaugeView_4th;
import icm.com.tw.vcpassengercarble.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.FutureTask;

/**
 * The launcher activity. It holds every page in R.id.framelayout, shows the first one by
 * AppAttributes.CAR_TYPE, keeps the state that the pages share, and runs the communication thread
 * that talks to the VDI over the USB accessory link.
 */
public class MainActivity extends Activity {
    /**
     * updatePage feeds only Main, Monitor_Main, Result, MAIN_FRAGMENT_4TH and
     * RESULTS_FRAGMENT_4TH; on any other page the live values are read but not handed on.
     */
    public enum PageName {Logo, Setting, Main, Monitor_Main, Result, MENU_FRAGMENT, RESULTS_FRAGMENT_4TH,
        _GALLERY_FRAGMENT, MAIN_FRAGMENT_4TH, VIEWER_FRAGMENT_4TH}

    /**
     * Read once per pass by the communication thread in updatePage and by onBackPressed; onCreate
     * sets it only for the passenger car.
     */
    public static PageName CurrentPage;
    /**
     * Both are set in onCreate and stay null before it; getDBHelper builds its helper on activity.
     */
    public static MainActivity Instance;
    public static Activity activity;
    public File SDCard;
    public Context global_context;

    public static GaugesFragment gauges_fragment;
    public static ResultsFragment results_fragment;
    public static SettingTableFragment settingTableFragment;
    public static MainviewFragment mainview_fragment;
    public static MenuFragment menuFragment;
    public static ResultsFragment_4th resultsFragment_4th;
    public static MainviewFragment_4th mainviewFragment_4th;
    public static ViewerFragment_4th viewerFragment_4th;
    public static ImageGalleryFragment imageGalleryFragment;
    private OptionFragment optionFragment;

    /**
     * Read once when the class loads, so a locale change made later is not reflected here.
     */
    public static String CURRENT_LANGUAGE = CustomLocale.getCurrentLauguage();
    public static String CURRENT_COUNTRY = CustomLocale.getCurrentCountry();
    public static String APP_VERSION = "";
    public static String androidSerialNumber = "";

    /**
     * Written by onPause and onResume on the UI thread and polled by the communication thread;
     * volatile so the loop sees the change on its next check.
     */
    public static volatile boolean isAppPause = false;
    /**
     * Set by the communication thread once the handshake finds live-value ids. This class never
     * sets it back to false, and because it is static it survives a recreated activity in the same
     * process.
     */
    public static volatile boolean isAlreadyInit = false;
    /**
     * Held while replies are unpacked into the shared maps; getLocker hands it to readers so they
     * do not see a half-updated map.
     */
    private static final Object locker = new Object();
    private static final Object actHornActiveLocker = new Object();
    /**
     * Created lazily by getDBHelper and dropped in each onCreate, so a new activity builds a
     * helper on its own context.
     */
    private static DBHelper dbHelper;
    private static SettingValue settingValue;
    private static MP3Player mp3Player;
    /**
     * One unpacker for the whole process; the get...Data methods return its maps.
     */
    private static final DataUnpacker dataUnpacker = new DataUnpacker();

    // Trip timers. They re-post themselves on their Handler, so they live on their own thread, and
    // every change of them runs there.
    private static HandlerThread timerThread;
    /**
     * Created inside startTimers on the timers thread, because every change to them is made there.
     */
    private static StopwatchFull chargeTimer, ecoTimer, nmlTimer, pwrTimer;
    public static IdleStopwatch idleTimer;
    public static long idleTotoalTime = 0;
    public static long tempTime = 0;

    // What the pages ask the communication thread to send; guarded by actHornActiveLocker.
    private static boolean isHornAct, canUsingIndicatorFlag = true;
    /**
     * What was last sent to the device for each indicator; sendActs sends a command only when the
     * wanted state differs from this.
     */
    private static boolean isLeftIndicatorAct, isRightIndicatorAct, isLeftIndicatorButtonOn, isRightIndicatorButtonOn;
    /**
     * Start true and are set in sendActs to the opposite of the state just sent (room lamp: true
     * after each lamp command).
     */
    private static boolean isLeftIndicatorCloseOK = true, isRightIndicatorCloseOK = true, isRoomLampCloseOK = true;
    /**
     * btnRoomLampNullStatus stays true until a page sets it false, and while it is true sendActs
     * sends no room-lamp command.
     */
    private static boolean roomLampOn, btnRoomLampNullStatus = true, btnRoomLampIsChecked, btnLeftIndicatorIsChecked,
            btnRightIndicatorIsChecked;
    // The vehicle's own signal took over: the act is closed on the device on the next pass.
    private static boolean closeLeftIndicatorAct, closeRightIndicatorAct;

    private CommUsbModule commUsbModule;
    private Thread communicationThread;
    /**
     * Cleared by onDestroy; the loop checks it at the start of each pass, so it stops after the
     * pass in progress.
     */
    private volatile boolean isCommunicating;
    // A running passenger-car trip was stored at ignition off; it resumes when live values return.
    private boolean tripStoredInIgOff;

    /**
     * Returns null before the first onCreate.
     */
    public static MainActivity getInstance() {
        return Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Instance = this;
        activity = this;
        global_context = getApplicationContext();
        SDCard = Environment.getExternalStorageDirectory();
        // The device's ANDROID_ID, read from secure settings.
        androidSerialNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            // A failed package lookup leaves the version empty, not null.
            APP_VERSION = "";
        }
        // Dropped so the next getDBHelper call builds the helper on this activity.
        dbHelper = null;
        mp3Player = new MP3Player(this);
        // Must run before the communication thread starts, because communicate posts to
        // timerThread through onTimerThread.
        startTimers();

        gauges_fragment = new GaugesFragment();
        results_fragment = new ResultsFragment();
        settingTableFragment = new SettingTableFragment();
        mainview_fragment = new MainviewFragment();
        menuFragment = new MenuFragment();
        resultsFragment_4th = new ResultsFragment_4th();
        mainviewFragment_4th = new MainviewFragment_4th();
        viewerFragment_4th = new ViewerFragment_4th();
        imageGalleryFragment = ImageGalleryFragment.newInstance();
        // The loader is static on ImageGalleryFragment, so it is replaced on each onCreate;
        // thumbnails are decoded on whatever thread calls it.
        ImageGalleryFragment.setImageThumbnailLoader(new ImageGalleryAdapter.ImageThumbnailLoader() {
            @Override
            public void loadImageThumbnail(ImageView iv, String imageUrl, int dimension) {
                iv.setImageBitmap(decodeImage(imageUrl, dimension));
            }
        });
        optionFragment = new OptionFragment();

        // The truck starts on the logo page with gauges and results already attached; the
        // passenger car starts on its main page.
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            // The setting page's login sets up the gauges page before it shows it. The results page is
            // hidden in onPostCreate, once its view exists.
            getFragmentManager().beginTransaction().add(R.id.framelayout, gauges_fragment, "GAUGES_FRAGMENT")
                    .hide(gauges_fragment).add(R.id.framelayout, results_fragment, "RESULTS_FRAGMENT")
                    .commitAllowingStateLoss();
            // switchFragment lists only fragments already added, and the transaction above is
            // still pending, so the hide loop here does not see gauges or results; gauges is
            // hidden by that transaction itself.
            switchFragment(new LogoFragment(), "LOGO_FRAGMENT");
            // Runs both pending transactions now, so the results page exists before onPostCreate
            // hides it.
            getFragmentManager().executePendingTransactions();
            // The truck pages read info values (distance, fuel) but never ask for them: the request stands.
            synchronized (MonitorStates.LOCKER) {
                // serveRequests never clears this flag, so info data are fetched on every pass of
                // the truck build.
                MonitorStates.hasInfoDataRequest = true;
            }
        } else {
            switchFragment(mainviewFragment_4th, "mainviewFragment_4th");
            // Set here so updatePage feeds the main page from the first pass.
            CurrentPage = PageName.MAIN_FRAGMENT_4TH;
        }

        AlertDialog warningDialog = new AlertDialog.Builder(this).setMessage("Connect the vehicle data interface.").create();
        // The warning dialog and the "UARTLBPref" preferences are handed to the USB module for its
        // own use.
        commUsbModule = new CommUsbModule(this, getSharedPreferences("UARTLBPref", MODE_PRIVATE), warningDialog);
        // Set before the thread starts so the loop's first check passes.
        isCommunicating = true;
        communicationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                communicate();
            }
        }, "communication");
        communicationThread.start();
    }

    /**
     * The truck results page reads its driver and trips each time it is shown (onHiddenChanged), so
     * it starts hidden, and its first show runs that as every later show does.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            getFragmentManager().beginTransaction().hide(results_fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppPause = false;
        // Clears the pause flag first so the loop sends again once the accessory is resumed.
        commUsbModule.ResumeAccessory();
    }

    @Override
    protected void onPause() {
        // Set before super so the loop stops sending as early as possible.
        isAppPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Order matters: stop the loop, wait up to one second for it, then destroy the accessory
        // and the timer thread. If the loop is still in a send after one second, the accessory is
        // destroyed anyway.
        isCommunicating = false;
        try {
            communicationThread.join(1000);
        } catch (InterruptedException ex) {
            // Keeps the interrupt status for the UI thread instead of dropping it.
            Thread.currentThread().interrupt();
        }
        commUsbModule.DestroyAccessory(true);
        timerThread.quit();
        super.onDestroy();
    }

    /** On the truck, the back key on the Main or Monitor_Main page opens the truck menu. */
    @Override
    public void onBackPressed() {
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK
                && (CurrentPage == PageName.Main || CurrentPage == PageName.Monitor_Main)) {
            // The option page is added on its first use and shown like any other page.
            switchFragment(optionFragment, "OPTION_FRAGMENT");
        } else {
            super.onBackPressed();
        }
    }

    /** Shows f in R.id.framelayout, adding it under tag the first time, and hides every other page. */
    public void switchFragment(Fragment f, String tag) {
        // Every visible fragment other than f is hidden, so each call leaves at most f visible
        // among the added fragments.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment shown : getFragmentManager().getFragments()) {
            if (shown != f && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        if (!f.isAdded()) {
            transaction.add(R.id.framelayout, f, tag);
        }
        transaction.show(f);
        // Allowing state loss lets a call made after onSaveInstanceState commit instead of
        // throwing.
        transaction.commitAllowingStateLoss();
    }

    /** Every file under dir and its folders. */
    public static ArrayList<String> listScreenshots(File dir) {
        ArrayList<String> images = new ArrayList<>();
        // listFiles returns null for a path that is not a readable directory, which yields an
        // empty list. Subfolders are walked depth-first, so their files come before the files that
        // follow in dir.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    images.addAll(listScreenshots(file));
                } else {
                    images.add(file.getAbsolutePath());
                }
            }
        }
        return images;
    }

    /** Decodes an image file, given as a path or a file URI, to about dimension pixels a side. */
    private static Bitmap decodeImage(String imageUrl, int dimension) {
        String path = imageUrl.startsWith("file:") ? Uri.parse(imageUrl).getPath() : imageUrl;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Scales by the shorter side: a 1280x800 image with dimension 200 gives 800 / 200 = 4,
        // about 320x200. A dimension of 0 or less counts as 1. A file that cannot be read gives
        // sizes of -1, so the factor is 1 and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, dimension));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // ---------------------------------------------------------------- storage and settings

    public static DBHelper getDBHelper() {
        if (dbHelper == null) {
            // Not locked, so the first call decides the helper; the truck file is "VcTruck.db" at
            // version 1, and the sedan helper picks its own name.
            dbHelper = AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK
                    ? new TruckDBHelper(activity, "VcTruck.db", null, 1) : new SedanDBHelper(activity);
        }
        return dbHelper;
    }

    public static SettingValue getSettingValue() {
        if (settingValue == null) {
            // A default setting is created on first read and kept until setSettingValue replaces
            // it.
            settingValue = new SettingValue().getDefaultValue();
        }
        return settingValue;
    }

    public static void setSettingValue(SettingValue value) {
        settingValue = value;
    }

    /** Exports the last stored trip to the CSV and XLS files. */
    public void updateAndExportDb2Excel() {
        // The highest _id is taken as the last stored trip; its user name and creation date name
        // the CSV and XLS exports.
        Cursor cursor = getDBHelper().query("SELECT user_name, created_date FROM UserTable ORDER BY _id DESC LIMIT 1");
        // On an empty table nothing is exported, but the cursor is still closed.
        if (cursor.moveToFirst()) {
            FileMaker fileMaker = new FileMaker(getDBHelper());
            fileMaker.saveCsv(cursor.getString(0), cursor.getString(1));
            fileMaker.saveXls(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
    }

    public static MP3Player getMP3Player() {
        return mp3Player;
    }

    public static Object getLocker() {
        return locker;
    }

    public static HashMap<Integer, Float> getInfoData() {
        // These maps are filled by the communication thread under locker, so read them while
        // holding getLocker().
        return dataUnpacker.getVdiInfoDatas();
    }

    public static HashMap<Integer, Integer> getFreezeData() {
        return dataUnpacker.getVdiFreezeDatas();
    }

    public static HashMap<Integer, Integer> getVdiLvData() {
        return dataUnpacker.getVdiLvDatas();
    }

    public static String getCurrentDate() {
        // A new formatter on each call, in the default locale and time zone, because
        // SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- trip timers

    private static void startTimers() {
        if (timerThread != null) {
            // A recreated activity gets a fresh thread and fresh watches; the old thread is
            // stopped first.
            timerThread.quit();
        }
        timerThread = new HandlerThread("timers");
        timerThread.start();
        // Waits until the watches exist, so any later change or reading finds them set.
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                chargeTimer = new StopwatchFull();
                ecoTimer = new StopwatchFull();
                nmlTimer = new StopwatchFull();
                pwrTimer = new StopwatchFull();
                idleTimer = new IdleStopwatch();
            }
        });
    }

    /**
     * Runs a change of the watches on the timers' thread, where their updaters run, and returns
     * once it has run, so that a reading made after it sees the finished value.
     */
    private static void onTimerThread(Runnable change) {
        // FutureTask makes the caller block in get() until the change has run. Never call this
        // from the timers thread itself: the task would wait behind the running one and never
        // start.
        FutureTask<Void> task = new FutureTask<>(change, null);
        new Handler(timerThread.getLooper()).post(task);
        try {
            task.get();
        } catch (Exception ex) {
            // A failed change or an interrupted wait is rethrown unchecked in the caller's thread.
            throw new IllegalStateException(ex);
        }
    }

    public static void initEcoTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                ecoTimer.init();
            }
        });
    }

    public static void initNmlTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                nmlTimer.init();
            }
        });
    }

    public static void initPwrTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                pwrTimer.init();
            }
        });
    }

    public static void stopChargeTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                chargeTimer.stop();
            }
        });
    }

    public static void stopEcoTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                ecoTimer.stop();
            }
        });
    }

    public static void stopNmlTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                nmlTimer.stop();
            }
        });
    }

    public static void stopPwrTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                pwrTimer.stop();
            }
        });
    }

    public static double getChargeTimestamp() {
        // Readings are made directly from the caller's thread, not through onTimerThread; the
        // result is in seconds.
        return chargeTimer.getTimeMillisecs() / 1000.0;
    }

    public static double getEcoTimestamp() {
        return ecoTimer.getTimeMillisecs() / 1000.0;
    }

    public static double getNmlTimestamp() {
        return nmlTimer.getTimeMillisecs() / 1000.0;
    }

    public static double getPwrTimestamp() {
        return pwrTimer.getTimeMillisecs() / 1000.0;
    }

    /** Share of the trip's running time (eco, normal and power) with the charge lamp on, in percent. */
    public static double getChargePercent() {
        // Example: eco 60 s, normal 30 s, power 10 s and charge 25 s give 100 * 25 / 100 = 25
        // percent.
        double running = getEcoTimestamp() + getNmlTimestamp() + getPwrTimestamp();
        // With no running time yet the result is 0 rather than a division by zero.
        return running == 0 ? 0 : 100 * getChargeTimestamp() / running;
    }

    public static void initIdleTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                idleTimer.init();
            }
        });
    }

    public static void stopIdleTimer() {
        onTimerThread(new Runnable() {
            @Override
            public void run() {
                idleTimer.stop();
            }
        });
    }

    public static Date getStartDate() {
        // The idle watch also holds the trip's start and end dates and its total time.
        return idleTimer.getStartDate();
    }

    public static String getStartDateStr() {
        return idleTimer.getStartDateStr();
    }

    public static String getEndDateStr() {
        return idleTimer.getEndDateStr();
    }

    public static String getIdleTime() {
        return idleTimer.getTimeStr();
    }

    public static String getTotalTime() {
        return idleTimer.getTotalTimeStr();
    }

    public static double getIdlePercent() {
        return idleTimer.getPercent();
    }

    /** Runs the timers of a started trip from the live values. */
    private static void driveTimers(HashMap<Integer, Integer> vdi) {
        // Truck: the idle watch runs while live id 1 reads 0; a missing id counts as not idle. The
        // other watches are left alone.
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            if (vdi.containsKey(1) && vdi.get(1) == 0) {
                idleTimer.start();
            } else {
                idleTimer.pause();
            }
            return;
        }
        // The charge watch runs while live id 15 is above 0.
        if (vdi.containsKey(15) && vdi.get(15) > 0) {
            chargeTimer.start();
        } else {
            chargeTimer.pause();
        }
        // Live id 11 picks the band, and a missing id counts as 0, which is eco. Below ECO_MAX
        // runs eco, from ECO_MAX up to below NORMAL_MAX runs normal, and anything higher runs
        // power. Exactly one of the three runs at a time.
        int tps = vdi.containsKey(11) ? vdi.get(11) : 0;
        StopwatchFull running = tps < TPSGaugeView_4th.ECO_MAX ? ecoTimer
                : tps < TPSGaugeView_4th.NORMAL_MAX ? nmlTimer : pwrTimer;
        for (StopwatchFull timer : new StopwatchFull[] {ecoTimer, nmlTimer, pwrTimer}) {
            if (timer == running) {
                timer.start();
            } else {
                timer.pause();
            }
        }
    }

    // ---------------------------------------------------------------- horn, indicators and room lamp

    public static Object getActHornActiveLocker() {
        // The lock sendActs holds while it reads and updates the flags below; pages may take it to
        // change several flags together.
        return actHornActiveLocker;
    }

    /**
     * The setters below write without taking a lock; sendActs sees each new value on its next
     * pass.
     */
    public static void setIsHornAct(boolean value) {
        isHornAct = value;
    }

    public static boolean getCanUsingIndicatorFlag() {
        return canUsingIndicatorFlag;
    }

    public static void setCanUsingIndicatorFlag(boolean value) {
        canUsingIndicatorFlag = value;
    }

    public static void setIsLeftIndicatorAct(boolean value) {
        isLeftIndicatorAct = value;
    }

    public static void setIsRightIndicatorAct(boolean value) {
        isRightIndicatorAct = value;
    }

    public static void setIsLeftIndicatorButtonOn(boolean value) {
        isLeftIndicatorButtonOn = value;
    }

    public static void setIsRightIndicatorButtonOn(boolean value) {
        isRightIndicatorButtonOn = value;
    }

    public static void setIsLeftIndicatorCloseOK(boolean value) {
        isLeftIndicatorCloseOK = value;
    }

    public static void setIsRightIndicatorCloseOK(boolean value) {
        isRightIndicatorCloseOK = value;
    }

    public static void setIsRoomLampCloseOK(boolean value) {
        isRoomLampCloseOK = value;
    }

    /**
     * Writes the same flag as setIsRoomLampCloseOK.
     */
    public static void setRoomLampCloseOK(boolean value) {
        isRoomLampCloseOK = value;
    }

    public static void setBtnRoomLampNullStatus(boolean value) {
        btnRoomLampNullStatus = value;
    }

    public static void setBtnRoomLampIsChecked(boolean value) {
        btnRoomLampIsChecked = value;
    }

    public static void setBtnLeftIndicatorIsChecked(boolean value) {
        btnLeftIndicatorIsChecked = value;
    }

    public static void setBtnRightIndicatorIsChecked(boolean value) {
        btnRightIndicatorIsChecked = value;
    }

    /**
     * The vehicle's own signal took over: the left act is closed on the device on the next pass,
     * although the page then marks the act off.
     */
    public void CloseBleLeftIndicatorAct() {
        synchronized (actHornActiveLocker) {
            // The button is marked off so sendActs wants the indicator off.
            btnLeftIndicatorIsChecked = false;
            // A close is requested only if the app had turned the indicator on; if it is already
            // off, nothing more is sent.
            closeLeftIndicatorAct = isLeftIndicatorAct;
        }
    }

    public void CloseBleRightIndicatorAct() {
        synchronized (actHornActiveLocker) {
            btnRightIndicatorIsChecked = false;
            closeRightIndicatorAct = isRightIndicatorAct;
        }
    }

    /**
     * Sends the acts that the flags ask for: a horn pulse, and each indicator and the room lamp on
     * or off as its button is, while the app may drive the indicators. The close flags are set
     * once the matching command went out.
     */
    private void sendActs() {
        synchronized (actHornActiveLocker) {
            // On and off are sent back to back. Each send waits for its reply, so the pulse lasts
            // about one round trip, and the flag is cleared so it fires once.
            if (isHornAct) {
                send(CommandFactory.frame(VdiCommand.actHornOnCmd));
                send(CommandFactory.frame(VdiCommand.actHornOffCmd));
                isHornAct = false;
            }
            // Example: indicators allowed, button checked and act false gives "on", act becomes
            // true and CloseOK false. Unchecking later sends "off" and sets CloseOK true. While
            // canUsingIndicatorFlag is false the wanted state is always off.
            boolean left = canUsingIndicatorFlag && btnLeftIndicatorIsChecked;
            if (left != isLeftIndicatorAct || closeLeftIndicatorAct) {
                send(CommandFactory.frame(left ? VdiCommand.actLeftIndicatorOnCmd : VdiCommand.actLeftIndicatorOffCmd));
                closeLeftIndicatorAct = false;
                isLeftIndicatorAct = left;
                isLeftIndicatorCloseOK = !left;
                // The button-on flag is cleared after each indicator command, whatever its
                // direction.
                isLeftIndicatorButtonOn = false;
            }
            boolean right = canUsingIndicatorFlag && btnRightIndicatorIsChecked;
            if (right != isRightIndicatorAct || closeRightIndicatorAct) {
                send(CommandFactory.frame(right ? VdiCommand.actRightIndicatorOnCmd : VdiCommand.actRightIndicatorOffCmd));
                closeRightIndicatorAct = false;
                isRightIndicatorAct = right;
                isRightIndicatorCloseOK = !right;
                isRightIndicatorButtonOn = false;
            }
            // A lamp command goes out only after a page has given a button state and only when it
            // differs from the state last sent.
            if (!btnRoomLampNullStatus && btnRoomLampIsChecked != roomLampOn) {
                roomLampOn = btnRoomLampIsChecked;
                send(CommandFactory.frame(roomLampOn ? VdiCommand.actRoomLampOnCmd : VdiCommand.actRoomLampOffCmd));
                isRoomLampCloseOK = true;
            }
        }
    }

    // ---------------------------------------------------------------- communication thread

    /** Sends one frame and reads its reply; returns the reply length, the reply is in getBuffer(). */
    private int send(byte[] frame) {
        // The reply lands in the module's single buffer, so read getBuffer() before the next send
        // overwrites it.
        return commUsbModule.sendAndReadData(frame, true);
    }

    /** Sends one request and unpacks its reply into the shared data maps. */
    private void sendAndUnpack(byte[] frame) {
        int length = send(frame);
        // Unpacking under locker keeps readers that hold getLocker() from seeing a half-filled
        // map.
        synchronized (locker) {
            dataUnpacker.unpackDatas(commUsbModule.getBuffer(), length);
        }
    }

    private void communicate() {
        // The item lists must be set up before the first reply is unpacked.
        dataUnpacker.initInfoItems();
        dataUnpacker.initFreezeItems();
        // Whether a trip was running on the previous pass, used to detect a trip that has just
        // started.
        boolean tripRunning = false;
        while (isCommunicating) {
            if (isAppPause) {
                // While paused nothing is sent; the loop checks again every 100 ms.
                sleep(100);
                continue;
            }
            if (!isAlreadyInit) {
                int length = send(CommandFactory.frame(VdiCommand.InitCmd));
                // Byte 2 is the first payload byte after the two length bytes. A good reply
                // carries the request type plus 0x40, as 0x2A is answered by 0x6A.
                if (commUsbModule.getBuffer()[2] == (byte) (VdiCommand.InitCmd[0] + 0x40)) {
                    length = send(CommandFactory.frame(VdiCommand.GetAllLvIDCmd));
                    // Init counts as done only when the id list reply gives at least one
                    // live-value id; otherwise the handshake is retried after 500 ms.
                    isAlreadyInit = dataUnpacker.getLvItem(commUsbModule.getBuffer(), length) > 0;
                }
                if (!isAlreadyInit) {
                    sleep(500);
                }
                continue;
            }
            // Requests and commands go out before the live read, so a page's request is served
            // within the pass that follows it.
            serveRequests();
            sendActs();
            sendAndUnpack(CommandFactory.getLiveValuesCmd());
            // An ignition-off report is handled here; any pass without one resumes a trip stored
            // at ignition off.
            if (MonitorStates.isIgOff) {
                storeTripInIgOff();
            } else if (tripStoredInIgOff) {
                resumeTrip();
            }
            final HashMap<Integer, Integer> vdi = getVdiLvData();
            if (MonitorStates.started) {
                // A trip that starts on this pass and is not a resume resets the charge watch; a
                // resumed trip keeps its totals.
                final boolean newTrip = !tripRunning && !MonitorStates.isResume;
                // The watches are changed on their own thread, and this thread waits until that is
                // done before feeding the page.
                onTimerThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newTrip) {
                            chargeTimer.init();
                        }
                        driveTimers(vdi);
                    }
                });
            }
            // Saved for the next pass's check for a newly started trip.
            tripRunning = MonitorStates.started;
            updatePage(vdi);
            // A 20 ms gap between passes, plus the time the sends take.
            sleep(20);
        }
    }

    /**
     * Serves the pages' requests: info and freeze data on every pass while their request stands,
     * erase memory and writing the settings once.
     */
    private void serveRequests() {
        // The flags are copied and the one-shot flags cleared under the lock; the sends happen
        // after it is released, so pages are not blocked during USB input and output.
        boolean info, freeze, erase, write;
        synchronized (MonitorStates.LOCKER) {
            info = MonitorStates.hasInfoDataRequest;
            freeze = MonitorStates.hasFreezeDataRequest;
            erase = MonitorStates.hasEraseMemoryRequest;
            // The info and freeze requests stay set, so those reads repeat on every pass until a
            // page clears them.
            write = MonitorStates.hasWriteRefMemoryRequest;
            MonitorStates.hasEraseMemoryRequest = false;
            MonitorStates.hasWriteRefMemoryRequest = false;
        }
        if (erase) {
            send(CommandFactory.frame(VdiCommand.eraseMemoryCmd));
        }
        if (write) {
            // Writes whatever setting getSettingValue holds now, which is the default if none was
            // set.
            send(CommandFactory.getWriteSettingCmd(getSettingValue()));
        }
        if (info) {
            sendAndUnpack(VdiCommand.getInfoDataCmd(CommandFactory.INFO_IDS));
        }
        if (freeze) {
            sendAndUnpack(VdiCommand.getFreezeDataCmd(CommandFactory.FREEZE_IDS));
        }
    }

    /** The ignition went off: a running trip's watches pause and it is stored as that page's Stop does. */
    private void storeTripInIgOff() {
        synchronized (MonitorStates.LOCKER) {
            // Cleared first, so each ignition-off report is handled on one pass only.
            MonitorStates.isIgOff = false;
        }
        if (!MonitorStates.started) {
            return;
        }
        synchronized (MonitorStates.LOCKER) {
            // Fresh freeze data are read before the trip is stored; the flag stays set afterwards,
            // so freeze reads continue on later passes.
            MonitorStates.hasFreezeDataRequest = true;
        }
        serveRequests();
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            // The truck stores through its gauges page and keeps started and tripStoredInIgOff as
            // they were, so resumeTrip is never reached on the truck.
            gauges_fragment.storeValues();
        } else {
            onTimerThread(new Runnable() {
                @Override
                public void run() {
                    // All four watches are paused on their thread so the stored totals stop
                    // growing.
                    for (StopwatchFull timer : new StopwatchFull[] {chargeTimer, ecoTimer, nmlTimer, pwrTimer}) {
                        timer.pause();
                    }
                }
            });
            // A resumed trip is written with updateValues; a trip stored for the first time uses
            // storeValues.
            if (MonitorStates.isResume) {
                resultsFragment_4th.updateValues();
            } else {
                resultsFragment_4th.storeValues();
            }
            synchronized (MonitorStates.LOCKER) {
                // With started false the watches are no longer driven, and the next start is not
                // treated as new because resumeTrip sets isResume.
                MonitorStates.started = false;
            }
            tripStoredInIgOff = true;
        }
    }

    /** Live values came back after the ignition off: the stored trip goes on, and its Stop updates its row. */
    private void resumeTrip() {
        // Cleared first so the resume happens once.
        tripStoredInIgOff = false;
        synchronized (MonitorStates.LOCKER) {
            MonitorStates.isResume = true;
        }
        // The page's views are changed only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultsFragment_4th.setUIResume();
            }
        });
    }

    /** Hands the live values to the page shown, in that page's argument order. */
    private void updatePage(HashMap<Integer, Integer> vdi) {
        // Read once so the whole pass works with a single page even if the page changes meanwhile.
        PageName page = CurrentPage;
        if (page == PageName.MAIN_FRAGMENT_4TH) {
            mainviewFragment_4th.UpdateTimerValue(vdi, getInfoData());
        } else if (page == PageName.RESULTS_FRAGMENT_4TH) {
            resultsFragment_4th.UpdateTimerValue(getInfoData(), getFreezeData());
        } else if (page == PageName.Monitor_Main) {
            gauges_fragment.UpdateTimerValue(vdi, getInfoData());
        } else if (page == PageName.Result) {
            results_fragment.UpdateTimerValue(getInfoData(), getFreezeData());
        } else if (page == PageName.Main) {
            // The truck main page takes the live values alone.
            mainview_fragment.UpdateTimerValue(vdi);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // Restores the interrupt status instead of dropping it; the loop still ends only when
            // isCommunicating is cleared.
            Thread.currentThread().interrupt();
        }
    }
}

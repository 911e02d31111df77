/*
 * Runs one recording session for a passenger-car result screen and saves it as a database row.
 * Login and list dialogs call back into the screen to enable Start and to fill in the driver, VID
 * and date. Start sets shared MonitorStates flags and timers, and the live-update loop then
 * refreshes the elapsed time, distance, fuel and event counts. Stop computes the final values into
 * static UserValue and SedanResultValue holders, inserts or updates the row, exports, and saves a
 * screenshot. Start must run before Stop or setValues, because both read the static startDate.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import icm.com.tw.communication.MonitorStates;
import icm.com.tw.util.SingleMediaScanner;
import icm.com.tw.util.TimeCalculator;
import icm.com.tw.util.sqlite.DBHelper;
import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.util.sqlite.values.SedanResultValue;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcble.fragment.truck.ResultsFragment;
import icm.com.tw.vcpassengercarble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ResultsFragment_4th extends Fragment
            implements LoginDialogFragment.LoginDialigCallBackContract,ListDialogFragment.ListDialogCallBackContract{

    private View                        view;
    private Context                     mContext;
    private Activity                    mActivity;

    private ResultsFragment_4th         instance;

    private boolean                     isNameAndVidOK = false;

    /**
     * Set through setCurrentDriverName whenever the login dialog passes driver info;
     * getCurrentDriverName exposes it.
     */
    private String                      currentDriverName = "";
    /**
     * Hold the last percent strings built by UpdateTimerValue; the views show "--" while
     * recording, and setPercentTextUi copies these in when Stop is pressed.
     */
    private String                      tvCHGText = "";
    private String                      tvECOText = "";
    private String                      tvPWRText = "";
    private String                      tvNMLText = "";

    private Button                      btnLoginAndOut;
    private Button                      btnStart;
    private Button                      btnStop;

    private Button                      btnScreenShot;
    private Button                      btnViewer;
    private Button                      btnBack;

    private TextView                    tvLoginAndOut;
    private EditText                    edtVID;

    private TextView                    tvStart;
    private TextView                    tvStop;
    private TextView                    tvTime;
    private TextView                    tvScreenShot;
    private TextView                    tvViewer;

    private Button                      btnSearch;
    private TextView                    tvSearch;
    private Button                      btnOK;

    public ArrayAdapter<String>         mAdapter;
    public CustomAutoCompleteView       mAutoCompleteTextView;

    private int                         textColor;
    private int                         textColorDark;

    private static String               driverName;

    public static  String[]             userNames = null;

    /**
     * Static and public: startDate is stamped by the Start click, and endDate is restamped on
     * every live update and again in setValues.
     */
    public static Date                  startDate = null;
    public static Date                  endDate = null;

    private static String               startTime = "";

    private static LoginDialogFragment  loginDialogFragment;
    private static ListDialogFragment   listDialogFragment;

    /**
     * Static accumulators: setters and setValues write columns into them, and storeValues or
     * updateValues write them to the database; passUserValue can replace userValue outright.
     */
    private static UserValue            userValue = new UserValue();
    private static SedanResultValue     resultValue = new SedanResultValue();

    public TextView                     tvVID;
    public TextView                     tvDriverName;
    public TextView                     tvStartTime;
    public TextView                     tvEndTime;
    public TextView                     tvDistance;
    public TextView                     tvConsumption;
    public TextView                     tvAvgConsumption;
    public TextView                     tvTotalHour;
    public TextView                     tvTotalMinute;
    public TextView                     tvTotalSeconds;
    public TextView                     tvCHG;
    public TextView                     tvECO;
    public TextView                     tvPWR;
    public TextView                     tvNML;
    public TextView                     tvDate;

    /**
     * Static, but recreated on each onCreate, so login state held in it does not outlive the
     * fragment instance.
     */
    public static ResultModel           resultModel;
    public TextView                     tvBurst;
    public TextView                     tvAgitated;
    public TextView                     tvEngineStall;
    public TextView                     tvAccelAbnormal;
    public TextView                     tvRPMAbnormal;

    private        long                 idleTime              = 0;
    private        long                 totalTime             = 0;
    private        Date                 tmpDate               = new Date();
    private static View                 mView                 = null;
    /**
     * Raised by the login dialog callback and used once by the next Start click, which reloads
     * date and VID from resultModel and then clears it.
     */
    private static boolean              isNeedUpdateUI        = false;
    /**
     * Shared snapshots: UpdateTimerValue stores the latest maps here, and setValues reads them (it
     * also refetches freezeData from MainActivity).
     */
    private static HashMap<Integer,Integer> freezeData        = null;
    private static HashMap<Integer,Float> infoData            = null;
    /**
     * A scale of 1 leaves fuel consumption unchanged when multiplied.
     */
    private static final float          unitScale             = 1;

    private final String                floatValFormat;
    private final String                intValFormat;

    private String                      startTimeStr          = "";
    private String                      endTimeStr            = "";
    private String                      totalTimeStr          = "";
    private String                      idleTimeStr           = "";

    private SedanDBHelper               dbHelper;

    /**
     * DYNAMIC lets UpdateTimerValue refresh the views; Stop switches to STATIC so the final
     * figures stay on screen.
     */
    private ResultsFragment.ShowMode    showMode              = ResultsFragment.ShowMode.DYNAMIC_SHOW_MODE;

    /**
     * Instance fields, distinct from the local distance in setValues; UpdateTimerValue keeps the
     * last live readings here.
     */
    float                               fuelConsumption       = 0;
    float                               distance              = 0;
    float                               avgConsumption        = 0;

    public ResultsFragment_4th getResultsFragment_4th(){
        return this;
    }

    private TimeCalculator              calculator            = new TimeCalculator();

    /**
     * The full date-time pattern has a single space, which setValues relies on when it splits off
     * the time part.
     */
    private final SimpleDateFormat      dateFormat          = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat      timeFormat          = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat      totalTimeFormat     = new SimpleDateFormat("mm:ss");

    /**
     * Turned on by setCurrentDriverName, so readers of IsUpdateData can tell that a new driver was
     * passed in.
     */
    private boolean                     isUpdateData        = false;

    /**
     * Percent and money-style values are shown with two decimals ("%.02f"), and clock parts are
     * zero-padded to two digits ("%02d", so 7 becomes "07").
     */
    public ResultsFragment_4th(){
        floatValFormat = "%.02f";
        intValFormat   = "%02d";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh ResultModel per creation; initComponent reads its passed state to decide whether
        // Start begins enabled.
        resultModel = new ResultModel();
        instance = this;
        mContext = getActivity();
        mActivity = getActivity();
        // Takes the current info map at creation so setValues has data even before the first live
        // update arrives.
        infoData = MainActivity.getInfoData();

        // Flags are written under the shared MonitorStates lock, here to ask for info data as soon
        // as the fragment exists.
        synchronized (MonitorStates.LOCKER){
            MonitorStates.hasInfoDataRequest = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initComponent looks up views in the inflated layout, and
        // settingComponentEvent attaches listeners to those views.
        initView(inflater,container);
        initComponent();
        settingComponentEvent();

        // Cast to the sedan helper because setValues and the save methods call its id-format, add
        // and update methods.
        dbHelper = (SedanDBHelper) MainActivity.getDBHelper();
        // Kept in a static so the click handlers can get a window token for hiding the soft
        // keyboard.
        mView = view;
        btnScreenShot.setVisibility(View.INVISIBLE);
        tvScreenShot.setVisibility(View.INVISIBLE);

        return view;
    }

    /** layout landscape file to view */
    private void initView(LayoutInflater inflater,ViewGroup container){
        // Inflated without attaching, as onCreateView must return the root for the framework to
        // add.
        view = inflater.inflate(R.layout.sedan_4th_asus_1280_800_newresult_fragment,container,false);
    }

    /** layout view to each component */
    private void initComponent(){

        tvDate   = (TextView)view.findViewById(R.id.tvDate);
        tvVID    = (TextView)view.findViewById(R.id.tvVID);
        tvDriverName = (TextView)view.findViewById(R.id.tvDriverName);

        btnLoginAndOut      = (Button)view.findViewById(R.id.btnLoginAndOut);
        tvLoginAndOut       = (TextView)view.findViewById(R.id.tvLoginAndOut);

        // The login label is shown in white through HTML; setLoginTextColor later replaces it with
        // markup from the login dialog.
        String str = "<font color=#ffffff>登録</font>";
        tvLoginAndOut.setText(Html.fromHtml(str));

        edtVID              = (EditText)view.findViewById(R.id.edtVID);
        btnBack             = (Button)view.findViewById(R.id.btnBack);
        btnSearch           = (Button)view.findViewById(R.id.btnSearch);
        tvSearch            = (TextView)view.findViewById(R.id.tvSearch);
        btnOK               = (Button)view.findViewById(R.id.btnOK);

        btnStart            = (Button)view.findViewById(R.id.btnStart);
        tvStart             = (TextView)view.findViewById(R.id.tvStart);
        tvStop              = (TextView)view.findViewById(R.id.tvStop);
        btnStop             = (Button)view.findViewById(R.id.btnStop);

        btnScreenShot       = (Button)view.findViewById(R.id.btnScreenShot);
        tvScreenShot        = (TextView)view.findViewById(R.id.tvScreenShot);

        tvStartTime         = (TextView)view.findViewById(R.id.tvStartTime);
        tvEndTime           = (TextView)view.findViewById(R.id.tvEndTime);
        tvDistance          = (TextView)view.findViewById(R.id.tvDistance);
        tvConsumption       = (TextView)view.findViewById(R.id.tvConsumption);
        tvAvgConsumption    = (TextView)view.findViewById(R.id.tvAverageConsumption);

        tvCHG               = (TextView)view.findViewById(R.id.tvCHG);
        tvECO               = (TextView)view.findViewById(R.id.tvECO);
        tvPWR               = (TextView)view.findViewById(R.id.tvPWR);
        tvNML               = (TextView)view.findViewById(R.id.tvNML);

        tvTotalHour         = (TextView)view.findViewById(R.id.tvTotalHour);
        tvTotalMinute       = (TextView)view.findViewById(R.id.tvTotalMinute);
        tvTotalSeconds      = (TextView)view.findViewById(R.id.tvTotalSeconds);

        tvBurst             = (TextView)view.findViewById(R.id.tvBurstSpeedUpCount);
        tvAgitated          = (TextView)view.findViewById(R.id.tvBurstBarkeCount);
        tvEngineStall       = (TextView)view.findViewById(R.id.tvEngineStallCount);
        tvAccelAbnormal     = (TextView)view.findViewById(R.id.tvAccelAbnormalCount);
        tvRPMAbnormal       = (TextView)view.findViewById(R.id.tvRPMAbnormalCount);

        // Resolved once here; every enable or disable below swaps a label between these two
        // colors.
        textColor           = ContextCompat.getColor(mContext,R.color.colorWhite);
        textColorDark       = ContextCompat.getColor(mContext,R.color.colorGray_deep);

        if(tvDate != null)
            tvDate.setEnabled(false);

        // Start is usable only after a successful login; isLoginSucceed repeats this same rule
        // when the dialog reports back.
        if(resultModel.isPassed()){
            btnStart.setEnabled(true);
            tvStart.setTextColor(textColor);
        }else{
            btnStart.setEnabled(false);
            tvStart.setTextColor(textColorDark);
        }

        // Stop and Search start disabled: Stop needs a running session and Search needs a login.
        if(btnStop != null){
            btnStop.setEnabled(false);
            tvStop.setTextColor(textColorDark);
        }

        btnSearch.setEnabled(false);
        tvSearch.setTextColor(textColorDark);
    }

    public static String getDriverName(){return driverName;}

    /** check name and VID have been entered */
    private boolean checkNameAndVID(){
        boolean isNameOk        = false;
        boolean isVidTextOk     = false;
        boolean isBothOK        = false;

        String name = "";
        String vid = edtVID.getText().toString();

        if(vid.length() < 4){
            isVidTextOk = false;
        }else{
            isVidTextOk = true;
        }

        if(name.length() < 1){
            isNameOk = false;
        }else{
            isNameOk = true;
        }

        // Counts spaces as the length lost by removing them; if every character is a space, for
        // example "   " giving 3 == 3, the name is rejected.
        int nullStrCounter = name.length() - name.replace(" ", "").length();

        if(nullStrCounter == name.length())
            isNameOk = false;

        if(!isNameOk && !isVidTextOk){
            Toast.makeText(getActivity().getApplicationContext(),"Warning ! Error VID Format & Empty Name." , Toast.LENGTH_SHORT).show();
        }else if(!isNameOk){
            Toast.makeText(getActivity().getApplicationContext(),"Warning ! Empty Name." , Toast.LENGTH_SHORT).show();
        }else if(!isVidTextOk){
            Toast.makeText(getActivity().getApplicationContext(),"Warning ! Error VID Format." , Toast.LENGTH_SHORT).show();
        }

        if(isNameOk && isVidTextOk){
            isBothOK = true;
            if(isBothOK){
                resultModel.setDriverName(name);
                resultModel.setVID(vid);
            }

        }

        return isBothOK;
    }

    /**
     * Wires up every button; Start and Stop together move MonitorStates between idle and recording
     * and toggle which controls are usable.
     */
    private void settingComponentEvent(){

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog targets this fragment so it can call the ListDialogCallBackContract
                // methods, such as passDriverInfo, on it.
                listDialogFragment = new ListDialogFragment();
                listDialogFragment.setTargetFragment(ResultsFragment_4th.this, 0);
                listDialogFragment.show(getActivity().getFragmentManager(), "listDialogFragment");
            }
        });

        btnScreenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenshot();
                Toast.makeText(mContext,"ScreenShot succeed !",Toast.LENGTH_SHORT).show();
            }
        });

        btnLoginAndOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog per click, targeted at this fragment so its login result comes back
                // through isLoginSucceed and the other callbacks.
                loginDialogFragment = new LoginDialogFragment();
                loginDialogFragment.setTargetFragment(ResultsFragment_4th.this, 0);
                loginDialogFragment.show(getActivity().getFragmentManager(), "loginDialogFragment");
            }
        });


        if(btnStart != null){
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When a list pick left the header showing an older result, the header is
                    // reset to the model's date and VID before a new run.
                    if(isNeedUpdateUI){
                        resumeUIToToday();
                        isNeedUpdateUI = false;
                    }

                    // Clears the stored percent strings so Stop cannot show values left from the
                    // previous session.
                    initPercentText();

                    /** disable some function */
                    btnScreenShot.setEnabled(false);
                    tvScreenShot.setTextColor(textColorDark);
                    btnLoginAndOut.setEnabled(false);
                    tvLoginAndOut.setTextColor(textColorDark);

                    // The session start time; setValues and UpdateTimerValue both measure elapsed
                    // time from it.
                    startDate = new Date();

                    btnSearch.setEnabled(false);
                    tvSearch.setTextColor(textColorDark);
                    btnStart.setEnabled(false);
                    btnStart.setBackground(getResources().getDrawable(R.drawable.car_start));
                    tvStart.setTextColor(textColorDark);

                    btnStop.setEnabled(true);
                    btnStop.setBackground(getResources().getDrawable(R.drawable.car_beforeactivited));
                    tvStop.setTextColor(textColor);

                    // Both flags change under one lock hold, so a reader never sees the run
                    // started without the memory-erase request.
                    synchronized (MonitorStates.LOCKER) {
                        MonitorStates.hasEraseMemoryRequest = true;
                        MonitorStates.started = true;
                    }

                    // Mode timers are reset before the run; setValues later turns their readings
                    // into percentages.
                    MainActivity.initEcoTimer();
                    MainActivity.initNmlTimer();
                    MainActivity.initPwrTimer();

                    showMode = ResultsFragment.ShowMode.DYNAMIC_SHOW_MODE;
                    // Only the time of day is shown; the full date is kept in startDate.
                    startTimeStr = timeFormat.format(startDate);
                    tvStartTime.setText(startTimeStr);
                }
            });
        }

        if(btnStop != null){
            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the percentages computed during the last live update, which the views
                    // hid behind "--" while recording.
                    setPercentTextUi();

                    btnScreenShot.setEnabled(true);
                    tvScreenShot.setTextColor(textColor);
                    btnLoginAndOut.setEnabled(true);
                    tvLoginAndOut.setTextColor(textColor);

                    btnSearch.setEnabled(true);
                    tvSearch.setTextColor(textColor);

                    btnStop.setBackground(getResources().getDrawable(R.drawable.car_stop));
                    btnStop.setEnabled(false);
                    tvStop.setTextColor(textColorDark);

                    btnStart.setEnabled(true);
                    tvStart.setTextColor(textColor);
                    btnStart.setBackground(getResources().getDrawable(R.drawable.car_beforeactivited));

                    // Clearing started first makes UpdateTimerValue skip refreshes while the final
                    // values are computed.
                    synchronized (MonitorStates.LOCKER) {
                        MonitorStates.started = false;
                    }

                    // STATIC mode also stops live refreshes, so the saved figures stay visible.
                    showMode = ResultsFragment.ShowMode.STATIC_SHOW_MODE;

                    // A resumed session rewrites its existing row; otherwise a new user row and
                    // result row are inserted. Both paths run setValues, which reads the mode
                    // timer values before the stop calls below.
                    if(MonitorStates.isResume){
                        updateValues();
                    }else{
                        storeValues();
                    }

                    synchronized (MonitorStates.LOCKER) {
                        MonitorStates.started = false;
                    }

                    // After saving, the resume flag is cleared and memory erase is requested so
                    // the next Start begins fresh.
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isResume = false;
                        MonitorStates.hasEraseMemoryRequest = true;

                        MainActivity.stopChargeTimer();
                        MainActivity.stopEcoTimer();
                        MainActivity.stopPwrTimer();
                        MainActivity.stopNmlTimer();
                    }

                    // Export and screenshot come last, so both reflect the row just saved and the
                    // final screen.
                    MainActivity.Instance.updateAndExportDb2Excel();

                    takeScreenshot();
                }
            });
        }

        if(btnViewer != null){
            btnViewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(LoginDialogFragment.isLoginSucceed){

                        synchronized (MonitorStates.LOCKER){
                            MonitorStates.hasFreezeDataRequest = false;
                        }

                        driverName = resultModel.getDriverName();

                        InputMethodManager inputManager =
                                (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        if(!MainActivity.viewerFragment_4th.isAdded())
                            fragmentTransaction.add(R.id.framelayout, MainActivity.viewerFragment_4th,"VIEWER_FRAGMENT_4TH");

                        fragmentTransaction.show(MainActivity.viewerFragment_4th);
                        fragmentTransaction.hide(instance);
                        fragmentTransaction.commit();
                        MainActivity.CurrentPage = MainActivity.PageName.VIEWER_FRAGMENT_4TH;
                    }
                }
            });
        }

        if(btnBack != null){
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the menu and hides the soft keyboard using the stored root view's
                    // window token.
                    MainActivity.getInstance().switchFragment(MainActivity.menuFragment,"menuFragment");
                    MainActivity.CurrentPage = MainActivity.PageName.MENU_FRAGMENT;
                    InputMethodManager inputManager =
                            (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                }
            });
        }
    }

    private void initPercentText(){
        tvCHGText = "";
        tvECOText = "";
        tvPWRText = "";
        tvNMLText = "";
    }

    /**
     * Views may only be changed on the UI thread, so the update is posted to the main activity; it
     * is skipped when any of the four views is missing.
     */
    private void setPercentTextUi(){
        if(tvCHG != null && tvECO != null && tvPWR != null && tvNML != null){
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCHG.setText(tvCHGText);
                    tvECO.setText(tvECOText);
                    tvPWR.setText(tvPWRText);
                    tvNML.setText(tvNMLText);
                }
            });
        }
    }

    /**
     * Restores the header from resultModel, the date and VID set by the last passDriverInfo.
     */
    private void resumeUIToToday(){
        tvDate.setText(resultModel.getDate());
        tvVID.setText(resultModel.getVid());
    }

    /**
     * Captures the whole window as a JPEG under external storage in Screenshots/<driver name>/,
     * named from the current time. It registers the file through SingleMediaScanner and plays a
     * shutter sound. Any failure, including in file or media work, is caught and only printed.
     */
    private void takeScreenshot(){
        String dirName = "" + tvDriverName.getText();
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
        String fileName = simpleDateFormat.format(now);
        fileName = "Screenshot_"+fileName+".jpg";

        try {
            // The folder name is the displayed driver text; an empty name leaves the file directly
            // in the Screenshots folder.
            String mPath = Environment.getExternalStorageDirectory() + File.separator + "Screenshots" + File.separator + dirName;
            // create bitmap screen capture

            View v1 = mActivity.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The bitmap is copied before the drawing cache is turned off, because disabling the
            // cache releases the cached image.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // Creates the whole directory chain on first use.
            if(!imageFile.exists()){
                imageFile.mkdirs();
            }else{
                imageFile.setExecutable(true);
            }

            File     file = new File(imageFile, fileName);

            // Closed also when writing fails.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            // Passes the new file to SingleMediaScanner right after the stream is closed, so the
            // image is fully written.
            new SingleMediaScanner(mActivity,file);

            final int MAX_VOLUME  = 11;
            // With MAX_VOLUME 11 this is log(1)/log(11) = 0, so 1 - volume plays the sound at full
            // volume 1.0 on both channels.
            float volume = (float) (Math.log(MAX_VOLUME - 10) / Math.log(MAX_VOLUME));
            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.screenshot);
            mp.setVolume(1 - volume, 1 - volume);
            // Each shot makes its own player, so it is released once the sound is over.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the controls in the recording state for a resumed session and marks the monitor as
     * started without resetting timers or startDate.
     */
    public void setUIResume(){
        btnStart.setEnabled(false);
        btnStop.setEnabled(true);

        synchronized (MonitorStates.LOCKER) {
            MonitorStates.started = true;
        }
    }

    public ResultsFragment.ShowMode getShowMode(){
        return this.showMode;
    }

    /**
     * Builds the final column values for the session into resultValue and userValue. It covers the
     * row id, times, mode percentages, distance and fuel figures, and event counts. It reads
     * startDate, which must already be set, so Start must have run. Called by storeValues and
     * updateValues before they write.
     */
    public void setValues(){
        endDate = new Date();

        String resultID = "";
        String createdDate = dateFormat.format(startDate);

        int refCount  = 0;

        // The number of distinct result ids decides the id: a resumed run keeps the current count
        // (its existing row), and a new run takes count + 1. For example, with 4 rows a new
        // session gets the id formatted from 5.
        refCount = getResultTableRefCount();

        if(MonitorStates.isResume){
            resultID = dbHelper.getResultTableIdFormatStr(refCount);
        }else{
            resultID = dbHelper.getResultTableIdFormatStr(refCount + 1);
        }

        // The same id goes into both holders, linking the user row to its result row.
        resultValue.setContent("result_table_id",resultID);
        userValue.setContent("result_table_ref",resultID);

        // A resumed row keeps its original creation date, so the date is written only for new
        // rows.
        if(!MonitorStates.isResume){
            userValue.setContent("created_date",createdDate);
            resultValue.setContent("created_date", createdDate);
        }

        // "yyyy-MM-dd HH:mm:ss" split on the space gives {date, time}; index 1 is the time, such
        // as "08:15:30".
        String[] startTimeArray = createdDate.split(" ");
        String resultStartTime = startTimeArray[1];
        String resultEndTime = dateFormat.format(endDate);
        String[] endTimeArray = resultEndTime.split(" ");
        resultEndTime = endTimeArray[1];

        resultValue.setContent("result_start_time",resultStartTime);
        resultValue.setContent("result_end_time",resultEndTime);

        calculator.substract(dateFormat.format(startDate),dateFormat.format(endDate));

        int    totalHours          = calculator.getHours();
        String totalHoursStr       = "";

        // Pads one-digit hours with %02d, so 3 becomes "03", while 12 or more print as is; the
        // result reads like "03:07:45".
        if(totalHours < 10){
            totalHoursStr     = String.format(intValFormat,totalHours);
        }else{
            totalHoursStr     = totalHours+"";
        }

        long   totalMinutes       = calculator.getMinutesForUnit();
        long   totalSeconds       = calculator.getSecondsForUnit();

        String totalMinutesStr    = String.format(intValFormat,totalMinutes);
        String totalSecondsStr    = String.format(intValFormat,totalSeconds);
        totalTimeStr = totalHoursStr + ":" + totalMinutesStr + ":" + totalSecondsStr;

        resultValue.setContent("result_total_time",totalTimeStr);

        double totalTime = totalHours * 3600 + totalMinutes * 60 + totalSeconds;

        double chgTime =  MainActivity.getChargeTimestamp();
        double ecoTime = MainActivity.getEcoTimestamp();
        double pwrTime = MainActivity.getPwrTimestamp();
        double nmlTime = MainActivity.getNmlTimestamp();

        // Only ECO, PWR and NML time counts toward the running split; charge time is handled
        // apart.
        double totalRuningTime = ecoTime + pwrTime + nmlTime;

        double chgPercent = 0;

        if(totalTime != 0)
            chgPercent = (100 * (chgTime / totalTime));

        // ECO and NML become shares of the running time, and PWR takes the rest, so the three
        // always add to 100. Example: 30 s, 20 s and 50 s give ECO 30, NML 50 and PWR 100 - 30 -
        // 50 = 20. With no running time, ECO and PWR are set to 0.
        if(!(totalRuningTime == 0)){
            ecoTime = 100 * (ecoTime / totalRuningTime);
            nmlTime = 100 * (nmlTime / totalRuningTime);
            pwrTime = 100.0f - ecoTime - nmlTime;

        }else{
            ecoTime = 0;
            pwrTime = 0;
        }

        // The stored charge percent comes from MainActivity.getChargePercent, with two decimals,
        // while NML is rounded to a whole number.
        String chgPercentStr = String.format(floatValFormat,MainActivity.getChargePercent());
        String ecoPercentStr = String.format(floatValFormat,ecoTime);
        String pwrPercentStr = String.format(floatValFormat,pwrTime);
        String nmlPercentStr = String.format("%.0f",nmlTime);

        resultValue.setContent("chg_percent",chgPercentStr);
        resultValue.setContent("eco_percent",ecoPercentStr);
        resultValue.setContent("pwr_percent",pwrPercentStr);
        resultValue.setContent("nml_percent",nmlPercentStr);

        float distance = 0;

        // Distance and fuel are written only when their keys are present, so a missing key leaves
        // whatever the holder already had.
        if(infoData != null){

            // 3900: distance driven
            if(infoData.containsKey(3900)){
                distance= infoData.get(3900);
                resultValue.setContent("result_distance",String.format(floatValFormat,distance));
            }

            // 3901: fuel consumption
            if(infoData.containsKey(3901)){
                fuelConsumption = infoData.get(3901);
                fuelConsumption = unitScale * fuelConsumption;
                resultValue.setContent("result_fuel_consumption",String.format(floatValFormat,fuelConsumption));

                // The zero check avoids dividing by zero. Otherwise, fuel is divided by 1000
                // before the division: distance 12 with fuel 800 gives 12 / 0.8 = 15.
                if(Float.compare(fuelConsumption,0) == 0)
                    avgConsumption = 0;
                else
                    avgConsumption = distance / (fuelConsumption/1000);

                resultValue.setContent("result_fuel_rate",String.format(floatValFormat,avgConsumption));
            }
        }

        endTimeStr    = timeFormat.format(endDate);

        String startDateStr = dateFormat.format(startDate);
        String endDateStr = dateFormat.format(endDate);

        // Runs the subtraction again on the same stamps; its text result is only logged, with null
        // shown as "null".
        String totalString = calculator.substract(startDateStr,endDateStr);

        if(totalString == null)
            totalString = "null";

        Log.d("VC_BLE_PASSENGER",totalString);

        // Raises the freeze-data request and then blocks this thread for 150 ms before reading
        // MainActivity's freeze map.
        synchronized (MonitorStates.LOCKER){
            MonitorStates.hasFreezeDataRequest = true;
        }

        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        freezeData = MainActivity.getFreezeData();

        // Each known key writes its count into the column named in its case, and any other key is
        // ignored.
        if(freezeData.size() > 0){

            for(Integer key : freezeData.keySet()){

                int value = 0;

                switch (key){
                    case 3121:
                        value = freezeData.get(key);
                        resultValue.setContent("burst_brake_count",Integer.toString(value));
                        break;

                    case 3120:
                        value = freezeData.get(key);
                        resultValue.setContent("burst_speedup_count",Integer.toString(value));
                        break;

                    case 3101:
                        value = freezeData.get(key);
                        resultValue.setContent("rpm_abnormal_count",Integer.toString(value));
                        break;

                    case 3102:
                        value = freezeData.get(key);
                        resultValue.setContent("accel_abnormal_count",Integer.toString(value));
                        break;

                    case 3122:
                        value = freezeData .get(key);
                        resultValue.setContent("engine_stall_count",Integer.toString(value));
                        break;

                }
            }
        }
    }

    /**
     * Saves a resumed session by overwriting the row whose id matches the current distinct-id
     * count, the same id setValues used for a resumed run. isSaveOkInIgOff stays false for the
     * whole save.
     */
    public void updateValues(){

        synchronized (MonitorStates.LOCKER){
            MonitorStates.isSaveOkInIgOff = false;
        }

        setValues();

        int refCount  = getResultTableRefCount();
        // The id is quoted straight into the WHERE text, so it must match the stored
        // result_table_id exactly.
        String whereClause =  "result_table_id = '" + dbHelper.getResultTableIdFormatStr(refCount) + "'";
        dbHelper.updateValue(resultValue,whereClause);

        synchronized (MonitorStates.LOCKER){
            MonitorStates.isSaveOkInIgOff = true;
        }
    }

    /**
     * Saves a new session as one UserTable row and one ResultTable row; setValues must run first
     * so both carry the new id. isSaveOkInIgOff is false during the writes and true after.
     */
    public void storeValues(){

        synchronized (MonitorStates.LOCKER){
            MonitorStates.isSaveOkInIgOff = false;
        }

        setValues();

        dbHelper.addValue(userValue);
        dbHelper.addValue(resultValue);

        synchronized (MonitorStates.LOCKER){
            MonitorStates.isSaveOkInIgOff = true;
        }
    }

    /**
     * Counts distinct result ids using MainActivity's helper rather than the dbHelper field;
     * setValues and updateValues derive row ids from this count.
     */
    private int getResultTableRefCount(){
        DBHelper dbHelper = MainActivity.getDBHelper();
        Cursor cursor = null;
        String sql = "SELECT DISTINCT result_table_id "
                + "from " + "ResultTable";
        cursor = dbHelper.query(sql);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void setVehicleNumber(String vehicleNumber){
        userValue.setContent("vehicle_number",vehicleNumber);
    }

    private void setUserName(String userName){
        userValue.setContent("user_name",userName);
    }

    /**
     * Returns the id that the next new result row would get, the distinct-id count plus one.
     */
    private String getResultTableRef(){

        String sql      = "";
        String callBack = "";

        Cursor  cursor = null;

        sql = "SELECT DISTINCT result_table_id "
                + "from " + "ResultTable";
        cursor = dbHelper.query(sql);
        int count = cursor.getCount();
        callBack = dbHelper.getResultTableIdFormatStr(count + 1);

        return callBack;
    }

    /** escape single quotes for use inside a quoted SQL literal */
    private static String escapeSqlLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sets user_id in userValue: an existing user keeps the first id found for that name, and a
     * new name gets the next id. With 3 distinct ids already stored, a new user gets the id
     * formatted from 4, and an empty table gives the id formatted from 1.
     */
    public void setUserIdByUserName(String userName){
        String sql      = "";
        String userId   = "";

        int count = 0;
        Cursor cursor = null;

        // A null name is concatenated as the text null, so the query looks for a user literally
        // named null.
        sql = "SELECT DISTINCT " + "user_id"
                + " from " + "UserTable"
                + " WHERE user_name = '" + escapeSqlLiteral(userName) + "'";


        //create new userID start
        String sql2 = "SELECT DISTINCT " + "user_id"
                + " from " + "UserTable";

        cursor = dbHelper.query(sql);
        count = cursor.getCount();

        // No match for the name means a new user, so the second query counts all ids to number the
        // new one.
        if(count == 0){
            cursor.close();
            cursor = dbHelper.query(sql2);
            count = cursor.getCount();

            if(count > 0)
                userId = dbHelper.getUserIdFormatStr(count+1);
            else
                userId = dbHelper.getUserIdFormatStr(1);
        }else{
            cursor.moveToFirst();
            userId = cursor.getString(0);
        }
        cursor.close();

        userValue.setContent("user_id",userId);
    }

    public static void setFreezeData(HashMap<Integer, Integer> datas) {
        freezeData = datas;
    }

    public static void setInfoData(HashMap<Integer, Float> datas) { infoData = datas; }

    /**
     * Live refresh entry point. It posts a UI-thread task that stores the new maps and, only while
     * in DYNAMIC mode with the monitor started, redraws elapsed time, mode percentages, distance,
     * fuel and event counts. It is skipped while the app is paused, and the calling thread then
     * sleeps 100 ms plus 1 ms.
     */
    public void UpdateTimerValue(final HashMap<Integer, Float> infoDatas,final HashMap<Integer, Integer> freezeDatas){
        if(!MainActivity.isAppPause){

            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Holding MainActivity's locker while swapping the shared maps keeps setValues
                    // and other readers from seeing them half-updated.
                    synchronized (MainActivity.getLocker()){

                        setFreezeData(freezeDatas);
                        setInfoData(infoDatas);

                        if(showMode == ResultsFragment.ShowMode.DYNAMIC_SHOW_MODE){

                            if(MonitorStates.started){
                                endDate = new Date();
                                tvEndTime.setText(timeFormat.format(endDate));

                                tvTotalHour.setText("--");
                                tvTotalMinute.setText("--");
                                tvTotalSeconds.setText("--");

                                String startDateStr = dateFormat.format(startDate);
                                String endDateStr   = dateFormat.format(endDate);

                                calculator.substract(startDateStr,endDateStr);

                                int    totalHour    = calculator.getHours();
                                int    totalMinute  = calculator.getMinutesForUnit();
                                int    totalSeconds = calculator.getSecondsForUnit();

                                tvTotalHour.setText(String.format(intValFormat,totalHour));
                                tvTotalMinute.setText(String.format(intValFormat,totalMinute));
                                tvTotalSeconds.setText(String.format(intValFormat,totalSeconds));

                                // Same split rule as setValues, but every percentage is rounded to
                                // a whole number for display.
                                double totalTime = totalHour * 3600 + totalMinute * 60 + totalSeconds;
                                double chgTime =  MainActivity.getChargeTimestamp();
                                double ecoTime = MainActivity.getEcoTimestamp();
                                double pwrTime = MainActivity.getPwrTimestamp();
                                double nmlTime = MainActivity.getNmlTimestamp();

                                double totalRuningTime = ecoTime + pwrTime + nmlTime;
                                double chgPercent = 0;

                                if(totalTime != 0)
                                    chgPercent = (100 * (chgTime / totalTime));

                                if(!(totalRuningTime == 0)){
                                    ecoTime = 100 * (ecoTime / totalRuningTime);
                                    nmlTime = 100 * (nmlTime / totalRuningTime);
                                    pwrTime = 100.0f - ecoTime - nmlTime;
                                }else{
                                    ecoTime = 0;
                                    pwrTime = 0;
                                }

                                String chgPercentStr = String.format("%.0f",MainActivity.getChargePercent());
                                String ecoPercentStr = String.format("%.0f",ecoTime);
                                String nmlPercentStr = String.format("%.0f",nmlTime);
                                // Floating subtraction can leave PWR a tiny negative such as
                                // -0.0000001; Math.abs keeps it from printing as "-0".
                                String pwrPercentStr = String.format("%.0f",Math.abs(pwrTime));

                                // Only stored here; the views below show "--" until the Stop click
                                // copies these strings in.
                                tvCHGText = chgPercentStr + "";
                                tvECOText = ecoPercentStr + "";
                                tvPWRText = pwrPercentStr + "";
                                tvNMLText = nmlPercentStr + "";

                                tvCHG.setText("--");
                                tvECO.setText("--");
                                tvNML.setText("--");
                                tvPWR.setText("--");

                                if(infoData != null){

                                    // Updates the instance distance and fuel fields, so later
                                    // readings build on the latest values.
                                    if(infoData.containsKey(3900)){
                                        distance = infoData.get(3900);
                                        tvDistance.setText(String.format(floatValFormat,distance));
                                    }

                                    if(infoData.containsKey(3901)){
                                        fuelConsumption = infoData.get(3901);
                                        fuelConsumption = unitScale * fuelConsumption;
                                        tvConsumption.setText(String.format(floatValFormat,fuelConsumption));

                                        if(Float.compare(fuelConsumption,0) == 0)
                                            avgConsumption = 0;
                                        else
                                            avgConsumption = distance / (fuelConsumption/1000);

                                        tvAvgConsumption.setText(String.format(floatValFormat,avgConsumption));
                                    }
                                }

                                // Each known key updates the count view named in its case; other
                                // keys are ignored.
                                if(freezeData.size() > 0){

                                    for(Integer key : freezeData.keySet()){

                                        int value = 0;

                                        switch (key){
                                            case 3121:
                                                value = freezeData.get(key);
                                                tvAgitated.setText(value + "");
                                                break;

                                            case 3120:
                                                value = freezeData.get(key);
                                                tvBurst.setText(value + "");
                                                break;

                                            case 3101:
                                                value = freezeData.get(key);
                                                tvRPMAbnormal.setText(value + "");
                                                break;

                                            case 3102:
                                                value = freezeData.get(key);
                                                tvAccelAbnormal.setText(value + "");
                                                break;

                                            case 3122:
                                                value = freezeData .get(key);
                                                tvEngineStall.setText(value + "");
                                                break;
                                        }
                                    }
                                }

                                double passengerInputConsumption = fuelConsumption / 1000 * 2.62;
                            }
                        }
                    }
                }
            });

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Asks for info data again each time the fragment becomes visible.
        if(!hidden){
            synchronized (MonitorStates.LOCKER){
                MonitorStates.hasInfoDataRequest = true;
            }
        }else{
            synchronized (MonitorStates.LOCKER){
            }
        }

    }

    /**
     * Returns the distinct user names that start with input, for autocomplete. It gives null when
     * no helper is set yet and an empty array when the query returns no cursor. Quotes are
     * escaped, but % and _ in input still act as LIKE wildcards.
     */
    public String[] getAllUserNameFromDB(String input){

        String sql = "";
        String[] userName = null;

        sql = "SELECT DISTINCT user_name FROM UserTable where user_name like '" + escapeSqlLiteral(input) + "%'";

        if(dbHelper == null){
            return null;
        }

        Cursor c = dbHelper.query(sql);

        // Starts as an empty array so a null cursor yields no names rather than null.
        userName = new String[0];

        if(c != null){
            int itemCount = c.getCount();
            userName = new String[itemCount];

            if(itemCount != 0){
                c.moveToFirst();

                for(int i =0 ; i < itemCount ; i++){
                    userName[i] = c.getString(0);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return userName;
    }

    /**
     * Returns every distinct user name, with the same null and empty results as the prefix
     * version.
     */
    public String[] getAllUserNameFromDB(){
        String sql = "";
        String[] userName = null;
        sql = "SELECT DISTINCT user_name FROM UserTable";

        if(dbHelper == null){
            return null;
        }

        Cursor c = dbHelper.query(sql);
        userName = new String[0];

        if(c != null){
            int itemCount = c.getCount();
            userName = new String[itemCount];

            if(itemCount != 0){
                c.moveToFirst();

                for(int i =0 ; i < itemCount ; i++){
                    userName[i] = c.getString(0);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return userName;
    }

    @Override// 設定現在的使用者的狀態
    public void isLoginSucceed(boolean isLogin) {

        // The model keeps the login result, and Start and Search follow it; on failure Start also
        // gets its idle background back.
        resultModel.setPassed(isLogin);

        if(resultModel.isPassed()){
            btnStart.setEnabled(true);
            tvStart.setTextColor(textColor);
            btnSearch.setEnabled(true);
            tvSearch.setTextColor(textColor);
        }else{
            btnStart.setEnabled(false);
            tvStart.setTextColor(textColorDark);
            btnSearch.setEnabled(false);
            tvSearch.setTextColor(textColorDark);
            btnStart.setBackground(getResources().getDrawable(R.drawable.car_beforeactivited));
        }
    }

    @Override
    public void passUserValue(UserValue user) {
        // Replaces the whole static user holder, so columns set earlier, such as user_id, are the
        // passed object's from now on.
        userValue = user;
    }

    @Override
    public void passDriverInfo(String driver, String VID, String month, String day, String mins, String secs) {

    }

    @Override
    public void setLoginTextColor(String str) {
        tvLoginAndOut.setText(Html.fromHtml(str));
    }

    /**
     * Called by a dialog with the chosen driver, VID and date. It stores them in resultModel,
     * fades them into the header over 2.8 s, and marks the data as updated through
     * setCurrentDriverName.
     */
    @Override
    public void passDriverInfo(String name , String vid , String dateStr){

        resultModel.setDriverName(name);
        resultModel.setVID(vid);
        resultModel.setDate(dateStr);

        Animation in =new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(2800);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(in);

        tvDriverName.setText("" + name);
        setCurrentDriverName(name);

        tvVID.setText("" + vid);
        tvDate.setText("" + dateStr);

        tvDriverName.startAnimation(in);
        tvVID.startAnimation(in);
        tvDate.startAnimation(in);
    }

    @Override
    public void isNeedUpdateUI(boolean isNeedUpdate) {
        // Stored for the next Start click, which reloads the header from resultModel when it is
        // true.
        isNeedUpdateUI = isNeedUpdate;
    }

    public String getCurrentDriverName() {
        return currentDriverName;
    }

    /**
     * Each new driver name also sets isUpdateData, which stays true until something calls
     * setIsUpdateData(false).
     */
    private void setCurrentDriverName(String currentDriverName) {
        this.currentDriverName = currentDriverName;
        setIsUpdateData(true);
    }

    public boolean IsUpdateData() {
        return isUpdateData;
    }

    public void setIsUpdateData(boolean isUpdateData) {
        this.isUpdateData = isUpdateData;
    }
}

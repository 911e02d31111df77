/*
 * Shows live truck data on four gauges and a set of warning, brake and buzzer lamps, and turns a
 * driving run into a stored result record. UpdateTimerValue receives a vehicle data map and an
 * info map from its caller and posts them to the UI thread, where needles and lamps are updated
 * and runAlarmSound turns warning keys 100-103 into a bitmask that sets MonitorStates flags and
 * picks and plays a beep through MP3Player. The Start button marks a run as started in
 * MonitorStates. The Stop button calls storeValues, which fills a shared TruckResultValue from
 * times, distance, fuel and freeze-data warning counts, writes it with the user row through
 * TruckDBHelper and hands it to ResultsFragment. Much state is static and shared with
 * MainActivity, SettingTableFragment and ResultsFragment, and most MonitorStates writes are made
 * while holding MonitorStates.LOCKER.
 */
package icm.com.tw.vcble.fragment.truck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import icm.com.tw.communication.MonitorStates;
import icm.com.tw.util.MP3Player;
import icm.com.tw.util.StopwatchFull;
import icm.com.tw.util.TimeCalculator;
import icm.com.tw.util.sqlite.TruckDBHelper;
import icm.com.tw.util.sqlite.values.SettingValue;
import icm.com.tw.util.sqlite.values.TruckResultValue;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcble.ui.truck.AcceleratorGauge;
import icm.com.tw.vcble.ui.truck.FuelInjectionGauge;
import icm.com.tw.vcble.ui.truck.Gauge;
import icm.com.tw.vcble.ui.truck.RPMGauge;
import icm.com.tw.vcpassengercarble.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class GaugesFragment extends Fragment{
	/**
	 * Limit in milliseconds that alarmSoundStopwatch is compared with; onCreate and
	 * onHiddenChanged set it to SettingTable.BZC * 3600 * 1000, and runAlarmSound recomputes it as
	 * BZC * 60 * 1000 before each check.
	 */
	static private long alarmTimeSec = 0l;
	static private String currentWarningCountStr = "0,0,0,0";
	/**
	 * Last warning bitmask seen by runAlarmSound: 1 for key 100, 2 for 101, 4 for 102, 8 for 103.
	 * It is static, so it keeps its value when the fragment is recreated.
	 */
	static private byte currentWarningStatus = 0;
	/**
	 * Set by the Start button from MainActivity.getStartDate(); setValues formats it, so Start
	 * must run before storeValues.
	 */
	static public Date startDate = null;
	static public Date endDate = null;
	static public long totalTime = 0l;
	static public String totalTimeStr = "";
	static public long idleTotalTime = 0l;
	static public String idleTotalTimeStr = "";
	static public double accel_off_rate = 0.0;
	/**
	 * One result object reused for every run: setValues and storeValues overwrite its fields, and
	 * the same instance is handed to ResultsFragment and returned by getResultValue.
	 */
	static private TruckResultValue resultValue = new TruckResultValue();

	private GaugesFragment instance;
	private Context mContext;
	private View view;
	private Gauge mGauge;
	private RPMGauge mRPMGauge;
	private AcceleratorGauge mAcceleratorGauge;
	private FuelInjectionGauge mFuelInjectionGauge;
	private TextView tvGaugeValue;
	private Button btnShowResults;
	private Button btnSetting;
	private Button btnStart;
	private Button btnStop;
	private Button btnLogin;
	private Button btnClear;
	private Button btnBack;
	private TextView tvDate;
	private TextView tvTime;
	private TextView tvVID;
	private TextView tvDriverName;
	private int textColor;
	private int textColorDark;
	private Button btnWarningVss;
	private Button btnWarningRPM;
	private Button btnWarningTPS;
	private ImageView btnWarningIdle;
	private ToggleButton btnBuzzSwitch;

	static float x = 0f;
	static float value = 0f;
	static float x2 = 0f;
	static float value2 = 0f;
	/**
	 * Latest vehicle data map passed to UpdateTimerValue, kept once it reaches the UI thread.
	 */
	static private HashMap<Integer, Integer> vdiDatas = null;
	/**
	 * Measures how long the alarm has sounded; it is started in runAlarmSound, reset when a new
	 * warning appears, stopped when the limit is reached and paused in onHiddenChanged.
	 */
	private StopwatchFull alarmSoundStopwatch = new StopwatchFull();
	private TimeCalculator timeCalculator = new TimeCalculator();
	static private SettingValue settingValue ;
	private final String floatValFormat = "%.02f";
	private final String intValFormat = "%d";
	/**
	 * Taken once, when the fragment object is created; setValues writes the result link and date
	 * into it, and onHiddenChanged reads the driver name and vehicle number from it.
	 */
	private UserValue userValue = SettingTableFragment.getUserValue();
	private Drawable drWarningOn;
	private Drawable drWarningOff;
	private Drawable drIdleAlarmOn;
	private Drawable drIdleAlarmOff;
	private Drawable drBuzzLight;
	private Drawable drBuzzDark;
	private Drawable drBreakOff;
	private Drawable drBreakOn;
	private Drawable drAuxBreakOff;
	private Drawable drAuxBreakOn;
	private HashMap<Integer,Integer> freezeData = null;
	private HashMap<Integer,Float> infoData = null;
	private TruckDBHelper dbHelper;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	/**
	 * Static guard so Start and Stop only switch button states when the run state actually
	 * changes.
	 */
	private static boolean isAlreadyStart = false;
	private static String startTime = "";
	private static String EndTime = "";
	private ImageView btnBreak;
	private ImageView btnAuxBreak;
	/* simulation state */
	int pos = 1;
	int neg = -1;
	int direction = 1;
	int pos2 = 1;
	int neg2 = -1;
	int direction2 = 1;
	boolean lightFlag = true;
	int current = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mContext = getActivity();
		MainActivity.CurrentPage = MainActivity.PageName.Monitor_Main;
		infoData = MainActivity.getInfoData();
		
		settingValue = MainActivity.getSettingValue();
		if (settingValue==null){
			settingValue = settingValue.getDefaultValue();
		}
		// Starting limit; runAlarmSound recomputes it before comparing.
		alarmTimeSec = SettingTable.BZC * 3600 * 1000;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initComponent, which looks its widgets up in the inflated view,
		// and initDrawable must also come first because initComponent sets backgrounds from those
		// drawables.
		initView(inflater, container);
		initDrawable();
		initComponent(view);
		settingComponentEvent();
		dbHelper = (TruckDBHelper)MainActivity.getDBHelper();
		return view;
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container){
		// The ASUS 1024x600 tablet type uses a separate layout; every other type uses the 1280x800
		// truck layout, so both need the same view ids.
		if (AppAttributes.TABLET_TYPE == AppAttributes.TabletType.ASUS1024X600){
			view = inflater.inflate(R.layout.sedan_4th_asus_1024_600_monitor_main_fragment, container, false);
		}else{
			view = inflater.inflate(R.layout.truck_asus_1280_800_monitor_main_fragment, container, false);
		}
	}
	private void initDrawable(){
		drWarningOn = ContextCompat.getDrawable(mContext, R.drawable.warning_on);
		drWarningOff = ContextCompat.getDrawable(mContext, R.drawable.warning_off);
		drIdleAlarmOn = ContextCompat.getDrawable(mContext, R.drawable.alarm_purple_on);
		drIdleAlarmOff = ContextCompat.getDrawable(mContext, R.drawable.alarm_purple_off);
		drBuzzLight = ContextCompat.getDrawable(mContext, R.drawable.alarm_green_on);
		drBuzzDark = ContextCompat.getDrawable(mContext, R.drawable.alarm_green_off);
		drBreakOn = ContextCompat.getDrawable(mContext, R.drawable.alarm_red_on);
		drBreakOff = ContextCompat.getDrawable(mContext, R.drawable.alarm_red_off);
		drAuxBreakOn = ContextCompat.getDrawable(mContext, R.drawable.alarm_orange_on);
		drAuxBreakOff = ContextCompat.getDrawable(mContext, R.drawable.alarm_orange_off);
	}
	
	/**
	 * Binds widgets and puts the screen in its idle state: Start, Stop and Results are disabled
	 * and greyed, every lamp is off, and the buzzer switch is blank, dark, unchecked and disabled,
	 * with MonitorStates.isBuzzerOn cleared under the lock to match.
	 */
	private void initComponent(View view) {
		mGauge = (Gauge) view.findViewById(R.id.gauge_view);
		mRPMGauge = (RPMGauge) view.findViewById(R.id.rpmgauge_view);
		mAcceleratorGauge = (AcceleratorGauge) view.findViewById(R.id.acceleratorgauge_view);
		mFuelInjectionGauge = (FuelInjectionGauge) view.findViewById(R.id.fuelinjectiongauge_view);
		
		tvGaugeValue = (TextView) view.findViewById(R.id.tvGaugeValue);
		btnShowResults = (Button) view.findViewById(R.id.btnShowResults);
		btnSetting = (Button) view.findViewById(R.id.btnSetting);
		btnStart = (Button) view.findViewById(R.id.btnStart);
		btnStop = (Button) view.findViewById(R.id.btnStop);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnClear = (Button) view.findViewById(R.id.btnClean);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		
		textColor = ContextCompat.getColor(mContext, R.color.colorWhite);
		textColorDark = ContextCompat.getColor(mContext, R.color.colorGray_deep);
		
		btnShowResults.setEnabled(false);
		btnShowResults.setTextColor(textColorDark);
		btnStop.setEnabled(false);
		btnStop.setTextColor(textColorDark);
		// Start stays disabled until setBtnStartOn or the Stop button enables it.
		btnStart.setEnabled(false);
		btnStart.setTextColor(textColorDark);
		
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		tvVID = (TextView) view.findViewById(R.id.tvVID);
		tvDriverName = (TextView) view.findViewById(R.id.tvDriverName);
		
		btnWarningVss = (Button) view.findViewById(R.id.btnGaugeWarning);
		btnWarningRPM = (Button) view.findViewById(R.id.btnRPMGaugeWarning);
		btnWarningTPS = (Button) view.findViewById(R.id.btnAcceleratorGaugeWarning);
		btnWarningIdle = (ImageView) view.findViewById(R.id.btnIdleAlarm);
		btnBuzzSwitch = (ToggleButton) view.findViewById(R.id.btnBuzzOff);
		
		btnBreak = (ImageView) view.findViewById(R.id.btnBreak);
		btnAuxBreak = (ImageView) view.findViewById(R.id.btnAuxBreak);
		
		btnWarningVss.setBackground(drWarningOff);
		btnWarningRPM.setBackground(drWarningOff);
		btnWarningTPS.setBackground(drWarningOff);
		btnWarningIdle.setBackground(drIdleAlarmOff);
		
		btnBreak.setBackground(drBreakOff);
		btnAuxBreak.setBackground(drAuxBreakOff);
		
		tvVID.setText("");
		tvDriverName.setText("");
		tvDate.setText(MainActivity.getCurrentDate());
		btnBuzzSwitch.setTextOff("");
		btnBuzzSwitch.setTextOn("");
		btnBuzzSwitch.setEnabled(false);
		btnBuzzSwitch.setBackground(drBuzzDark);
		btnBuzzSwitch.setChecked(false);
		synchronized (MonitorStates.LOCKER) {
			MonitorStates.isBuzzerOn = false;
		}
	}
	
	private void settingComponentEvent(){

		// The Results button swaps this fragment for the shared results fragment.
		if(btnShowResults != null){
			btnShowResults.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					// A run in progress opens results in dynamic mode; otherwise results are shown
					// statically.
					if (MonitorStates.started) {
						MainActivity.results_fragment.setShowMode(ResultsFragment.ShowMode.DYNAMIC_SHOW_MODE);
					} else {
						MainActivity.results_fragment.setShowMode(ResultsFragment.ShowMode.STATIC_SHOW_MODE);
					}
					FragmentManager fragmentManager = getActivity().getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// The results fragment is added to the container only the first time; later
					// clicks only show it again.
					if (!MainActivity.results_fragment.isAdded()) {
						fragmentTransaction.add(R.id.framelayout, MainActivity.results_fragment, "RESULTS_FRAGMENT");
					}
					fragmentTransaction.show(MainActivity.results_fragment);
					fragmentTransaction.hide(instance);
					fragmentTransaction.commit();
					MainActivity.CurrentPage = MainActivity.PageName.Result;
					
				}
			});
		}
		
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

                // Clears SettingTableFragment.actionDownTimes and, under the lock,
                // hasGotSettingValue before the settings screen is shown.
                SettingTableFragment.actionDownTimes = 0;
                synchronized (MonitorStates.LOCKER){
                    MonitorStates.hasGotSettingValue = false;
                }

                FragmentManager fragmentManager = getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                if(!MainActivity.settingTableFragment.isAdded())
                    fragmentTransaction.add(R.id.framelayout,
                            MainActivity.settingTableFragment,"SETTING_FRAGMENT");
                fragmentTransaction.show(MainActivity.settingTableFragment);
                fragmentTransaction.hide(instance);
                try {
                    // commitAllowingStateLoss lets the swap go through even after the activity has
                    // saved its state; any exception is only printed, and the page name is still
                    // set to Setting.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                MainActivity.CurrentPage = MainActivity.PageName.Setting;
            }
		});
		
		// The idle timer, idle total and tempTime are reset, and started and hasEraseMemoryRequest
		// are raised, on every click; isAlreadyStart only gates the button changes.
		btnStart.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				MainActivity.initIdleTimer();
				startDate = MainActivity.getStartDate();
				if(!isAlreadyStart)
				{

					btnStart.setEnabled(false);
					btnStart.setTextColor(textColorDark);
					btnSetting.setEnabled(false);
					btnSetting.setTextColor(textColorDark);
					btnStop.setEnabled(true);
					btnStop.setTextColor(textColor);
					btnShowResults.setEnabled(true);
					btnShowResults.setTextColor(textColor);
					// From here Settings and Start are disabled, while Stop and Results are
					// enabled.
					isAlreadyStart = true;
				}
				/**初始化active time and idle time **/
				MainActivity.idleTotoalTime = 0l;
				MainActivity.idleTimer.reset();	
				MainActivity.tempTime = 0;
				
					synchronized (MonitorStates.LOCKER){
						MonitorStates.started = true;
					}
					// The start date, formatted as yyyy-MM-dd HH:mm:ss, is passed to
					// SettingTableFragment as the created date.
					startTime = dateFormat.format(startDate);
					SettingTableFragment.setCreatedDate(startTime);
				
					synchronized (MonitorStates.LOCKER){
						// Raised under the lock for the MonitorStates side; this code does not
						// clear it.
						MonitorStates.hasEraseMemoryRequest = true;
					}
			}	
		});
		
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				/*1.Disable buzz voice 2.Disable buzz btn 3.Storevalues*/
				synchronized (MonitorStates.LOCKER){
					MonitorStates.isBuzzerOn = false;
				}
				btnBuzzSwitch.setChecked(false);
				btnBuzzSwitch.setEnabled(false);
				
				// Stop re-enables Start, Settings and Results and disables itself, but only when a
				// run was started.
				if(isAlreadyStart)
				{
					btnStop.setEnabled(false);
					btnStop.setTextColor(textColorDark);
					btnShowResults.setEnabled(true);
					btnShowResults.setTextColor(textColor);
					btnSetting.setEnabled(true);
					btnSetting.setTextColor(textColor);
					btnStart.setEnabled(true);
					btnStart.setTextColor(textColor);
					isAlreadyStart = false;
				}
				// storeValues runs on every Stop click, even when isAlreadyStart was false.
				storeValues();
			}
		});
		// A tap on the lit switch silences the buzzer and disables the switch until runAlarmSound
		// or onHiddenChanged enables it again.
		btnBuzzSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/*1.buzzer switch status get is isBuzzerOn
				  2.isBuzzerEnale contral switch is ON to OFF*/
				MonitorStates.isBuzzerOn = false;
				btnBuzzSwitch.setEnabled(false);
				
			}
		});
		// Checking lights the switch only when the buzzer is enabled in settings, a run is started
		// and BZC is nonzero; unchecking only darkens it and leaves the enabled state as it is.
		btnBuzzSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
						if(MonitorStates.isBuzzerEnable && MonitorStates.started && SettingTable.BZC != 0){
								btnBuzzSwitch.setEnabled(true);
								btnBuzzSwitch.setBackground(drBuzzLight);
						}
				}else{
					btnBuzzSwitch.setBackground(drBuzzDark);
				}
			}
		});
	}

	/**
	 * Counts the distinct result_table_id values and formats count + 1 as the next id; for
	 * example, 3 stored runs give getResultTableIdFormatStr(4).
	 */
	private String getResultTableRef()
	{
			String sql = "SELECT DISTINCT result_table_id from ResultTable";
			Cursor cursor = dbHelper.query(sql);
			int count = cursor.getCount();
			cursor.close();
		return dbHelper.getResultTableIdFormatStr(count + 1);
	}


	/**
	 * Returns the same distinct-id count as getResultTableRef, for callers that format the id
	 * themselves.
	 */
	private int getResultTableRefCount()
	{
			String sql = "SELECT DISTINCT result_table_id from ResultTable";
			Cursor cursor = dbHelper.query(sql);
			int count = cursor.getCount();
			cursor.close();
		return count;
	}
	
	/**
	 * isSaveOkInIgOff is false while setValues fills the result and becomes true, with started
	 * cleared, only once it returns. If setValues throws, the flag stays false and nothing is
	 * written.
	 */
	public void storeValues(){
		synchronized (MonitorStates.LOCKER){
			MonitorStates.isSaveOkInIgOff = false;
		}
			setValues();
		
		synchronized (MonitorStates.LOCKER){
			MonitorStates.isSaveOkInIgOff = true;
			MonitorStates.started = false;
		}
		// The idle timer is stopped before the end time is read again, so result_end_time set by
		// setValues is overwritten with the end time after the stop.
		MainActivity.stopIdleTimer();
		
		resultValue.setContent("result_end_time", MainActivity.getEndDateStr());
		
		// The user row is written before the result row; both carry the same ref set in setValues.
		dbHelper.addValue(userValue);
		dbHelper.addValue(resultValue);
		Log.d("VC_BLE_PASSENGER", "Save Results in IG OFF States.");
		
	}
	
	/**
	 * Builds the full result record in resultValue from start and end times, idle and total time,
	 * distance, fuel use, warning counts and CO2, then passes it and the current info and freeze
	 * maps to ResultsFragment.
	 */
	public void setValues(){
		/*Create  created_date  Format：2016-02-25 13:49:00*/
			String createDate = dateFormat.format(startDate);
			// The new run gets the next id, count + 1, and the same string goes into the user
			// row's result_table_ref and the result row's result_table_id, linking the two rows.
			int refCount = getResultTableRefCount();
			String ref = dbHelper.getResultTableIdFormatStr(refCount + 1);
			userValue.setContent("result_table_ref",ref);
			resultValue.setContent("result_table_id", ref);
			userValue.setContent("created_date", createDate);
		String startTime = MainActivity.getStartDateStr();
		String endTime = MainActivity.getEndDateStr();
		resultValue.setContent("created_date", createDate);
		resultValue.setContent("result_start_time", startTime);
		resultValue.setContent("result_end_time", endTime);
		resultValue.setContent("result_idle_time", MainActivity.getIdleTime());
		resultValue.setContent("result_total_time", MainActivity.getTotalTime());
		// The accel-off rate is rounded to a whole number; for example, 37.6 is stored as "38".
		resultValue.setContent("result_accel_off_rate", String.format("%.0f", MainActivity.getIdlePercent()));
		resultValue.setContent("IF","CAN");
		resultValue.setContent("UN",MainActivity.CURRENT_COUNTRY);
		resultValue.setContent("NE","2500");
		resultValue.setContent("Ver",MainActivity.APP_VERSION);
		// NG1_2 is 2500 scaled by the NG1_1 percentage; for example, NG1_1 "80" gives 2500 * 0.80
		// = "2000". NG1_1 and NG2_1 must already hold numbers, because a missing or non-numeric
		// value throws here.
		double ng_coeffient = Double.valueOf(resultValue.getContent("NG1_1"))/100.0;
		double adjNgVal = 2500.0 * ng_coeffient;
		resultValue.setContent("NG1_2", String.format("%.0f", adjNgVal));
		ng_coeffient = Double.valueOf(resultValue.getContent("NG2_1"))/100.0;
		adjNgVal = 2500.0 * ng_coeffient;
		resultValue.setContent("NG2_2", String.format("%.0f", adjNgVal));		
		// Kf3 scales the raw fuel value and is also copied to ResultsFragment.Kf3; a missing or
		// non-numeric Kf3 throws.
		float fuelConsumptionScale = Float.valueOf(settingValue.getContent("Kf3"));
		ResultsFragment.Kf3 = fuelConsumptionScale;
		float fuelConsumption = 0;
		float distance = 0;
		// Info key 3900 is the distance and key 3901 the raw fuel value; either key may be
		// missing, and then its fields keep their previous contents and the local stays 0.
		if(infoData != null){
				if (infoData.containsKey(3900)){
					distance = infoData.get(3900);
					resultValue.setContent("result_distance", String.format(floatValFormat, distance));
				}
				if (infoData.containsKey(3901)){
					fuelConsumption = infoData.get(3901) * fuelConsumptionScale;
					resultValue.setContent("result_fuel_consumption", String.format(floatValFormat, fuelConsumption));
					float avgConsumption ;
					if(Float.compare(fuelConsumption, 0f) == 0){
						avgConsumption = 0f;			
					}else{
						// For example, distance 50 and fuel 10000 give 50 / (10000 / 1000) =
						// "5.00". A zero fuel value stores 0 instead of dividing by zero.
						avgConsumption = distance / (fuelConsumption/1000);
					}
					resultValue.setContent("result_fuel_rate", String.format(floatValFormat, avgConsumption));
				}
		}
		synchronized (MonitorStates.LOCKER){
			// Raised under the lock, after which the calling thread sleeps 150 ms before reading
			// the freeze data. When called from Stop, that sleep blocks the UI thread.
			MonitorStates.hasFreezeDataRequest = true;
		}
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		freezeData = MainActivity.getFreezeData(); 
		int value;
		// freezeData must not be null. Keys 3100-3103 hold warning counts; each count is stored
		// and divided by the distance, so 6 warnings over 12 give "0.50", and a zero distance
		// stores 0.00.
		if(freezeData.size() > 0)
		for(Integer key : freezeData.keySet()){
			switch(key){
			case 3100:
				value  = freezeData.get(key);
				resultValue.setContent("total_vehicle_warning_times", Integer.toString(value));
				double avgTimes ;
				if(Float.compare(distance, 0f) == 0){
					avgTimes = 0;			
				}else{
					avgTimes = value  / distance;
				}
				resultValue.setContent("avg_vehicle_warning_times", String.format("%.02f", avgTimes));
				break;
			case 3101:
				value  = freezeData.get(key);
				resultValue.setContent("total_rpm_warning_times", Integer.toString(value));
				if(Float.compare(distance, 0f) == 0){
					avgTimes = 0;			
				}else{
					avgTimes = value  / distance;
				}
				resultValue.setContent("avg_rpm_warning_times", String.format("%.02f", avgTimes));
				break;
			case 3102:
				value  = freezeData.get(key);
				resultValue.setContent("total_accel_warning_times", Integer.toString(value));
				if(Float.compare(distance, 0f) == 0){
					avgTimes = 0;			
				}else{
					avgTimes = value / distance;
				}
				resultValue.setContent("avg_accel_warning_times", String.format("%.02f", avgTimes));
				break;
			case 3103:
				value  = freezeData.get(key);
				resultValue.setContent("total_idle_warning_times", Integer.toString(value));
				if(Float.compare(distance, 0f) == 0){
					avgTimes = 0;			
				}else{
					avgTimes = value / distance;
				}
				resultValue.setContent("avg_idle_warning_times", String.format("%.02f", avgTimes));
				break;
			}
		}
		/*CO2 = fuel consumption(公升) * 2.62*/
		double co2 = (fuelConsumption / 1000) * 2.62;
		resultValue.setContent("result_co2", String.format(floatValFormat,co2));
		ResultsFragment.setResultValue(resultValue);
		ResultsFragment.setInfoData(MainActivity.getInfoData());
		ResultsFragment.setFreezeData(MainActivity.getFreezeData());
	}	
	/**
	 * Formats a millisecond duration as hours:minutes:seconds; hours below 10 are padded to two
	 * digits and larger hours are printed in full. For example, 3723000 ms gives "01:02:03" and
	 * 360000000 ms gives "100:00:00".
	 */
	private String getCostTime2String(long duration){
		int hours = (int) TimeUnit.MILLISECONDS.toHours(duration);
		int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) % 60);
		int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
		String s = "";
		String minutesStr = "";
		String secondsStr = "";
		if (hours<10)
			s = String.format("%02d", hours);
		else
			s = s + hours;
		minutesStr = String.format("%02d", minutes);
		secondsStr = String.format("%02d", seconds);
		return s + ":" + minutesStr + ":" + secondsStr;
	}
	
	/* simulation threads */
	private void simulation(){
		new Thread(){
			@Override
			public void run() {
				while(true){
					try {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// The direction flips only at the bounds: 118 rises to 120, then
								// the next tick sees value >= 120 and steps down to 118.
								if(value <= 0)
									direction = pos;
								else if(value >= 120)
									direction = neg;
								
								x = 2;
								x *= direction;
								value += x;
								tvGaugeValue.setText("" + Math.round(value));
								mGauge.setTargetValue(value);
								mAcceleratorGauge.setTargetValue(value);
								mFuelInjectionGauge.setTargetValue(value);
							}
						});
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
		
		new Thread(){
			@Override
			public void run() {
				while(true){
					try {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								// The RPM wave moves in steps of 100, turning at 0 and 4000 just
								// as the first wave turns at 0 and 120.
								if(value2 <= 0)
									direction2 = pos2;
								else if(value2 >= 4000)
									direction2 = neg2;
								
								x2 = 100;
								x2 *= direction2;
								value2 += x2;
								mRPMGauge.setTargetValue(value2);
							}
						});
						Thread.sleep(60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					try {
						getActivity().runOnUiThread(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								
								// This locks the posted Runnable itself, and the 30 ms sleep
								// inside it runs on the UI thread.
								synchronized (this) {
									try {
										
										if(lightFlag){
											btnWarningTPS.setBackground(getResources().getDrawable(R.drawable.warning_off));
											btnWarningTPS.setText("");
										}else{
											btnWarningTPS.setBackground(getResources().getDrawable(R.drawable.warning_on));
											btnWarningTPS.setText("\u9705\u8840\ufffd\ufffd");
										}
										Thread.sleep(30);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						});
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}

	/**
	 * Unless the app is paused, posts one update to the UI thread and then sleeps 100 ms on the
	 * calling thread, which sets the pace of a caller that loops over this method. Both maps must
	 * be non-null.
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	public  void UpdateTimerValue(final HashMap<Integer, Integer> vdiDatas, final HashMap<Integer, Float> infoDatas) {
        if(!MainActivity.isAppPause){
			MainActivity.activity.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {		
					// Kept in the static field from the UI thread, so only updates that have
					// actually been applied are stored.
					GaugesFragment.vdiDatas = vdiDatas;
					// The whole update holds MainActivity's locker, so other code using that lock
					// never sees a partly applied frame.
					synchronized (MainActivity.getLocker()) {
						if (tvTime != null) {
							tvTime.setText(MainActivity.getCurrentTime());
						}
						
						/******OBD data update ******/
						if (vdiDatas.containsKey(1)) {
							// Key 1 drives the main gauge, scaled by 1.05; for example, 100
							// becomes 105. Gauge keys that are missing return their needle to 0,
							// while missing lamp keys leave their lamp unchanged.
							mGauge.setTargetValue(vdiDatas.get(1)*1.05f);
						}else {
							mGauge.setTargetValue(0f);
						}
						
						if (vdiDatas.containsKey(2)) {
							mRPMGauge.setTargetValue(vdiDatas.get(2));
						}else{
							mRPMGauge.setTargetValue(0f);
						}
						
						// Keys 4 and 12 switch the brake and auxiliary brake lamps; 0 turns a lamp
						// off and any other value turns it on.
						if(vdiDatas.containsKey(4)){
							if(vdiDatas.get(4) == 0){
								btnBreak.setBackground(drBreakOff);
							}else{
								btnBreak.setBackground(drBreakOn);
							}
						}
						
						if (vdiDatas.containsKey(11)) {
							mAcceleratorGauge.setTargetValue(vdiDatas.get(11));
						}else {
							mAcceleratorGauge.setTargetValue(0f);
						}
						
						if(vdiDatas.containsKey(12)){
							if(vdiDatas.get(12) == 0){
								btnAuxBreak.setBackground(drAuxBreakOff);
							}else{
								btnAuxBreak.setBackground(drAuxBreakOn);
							}
						}
						/**************WARNING*********************************/
						if(vdiDatas.containsKey(100)){
							if(vdiDatas.get(100) == 0){
								btnWarningVss.setBackground(drWarningOff);
							}else{
								btnWarningVss.setBackground(drWarningOn);
							}
						}
					  if(vdiDatas.containsKey(101)){
							if(vdiDatas.get(101) == 0){
								btnWarningRPM.setBackground(drWarningOff);
							}else{
								btnWarningRPM.setBackground(drWarningOn);
							}
					  }
					  if(vdiDatas.containsKey(102)){
							if(vdiDatas.get(102) == 0){
								btnWarningTPS.setBackground(drWarningOff);
							}else{
								btnWarningTPS.setBackground(drWarningOn);
							}
						}
					  if(vdiDatas.containsKey(103)){
						  if(vdiDatas.get(103) == 0){
							  btnWarningIdle.setBackground(drIdleAlarmOff);
						  }else{
							  btnWarningIdle.setBackground(drIdleAlarmOn);
						  }
					  }
						// Info key 3902 drives the fuel injection gauge.
						if(infoDatas.containsKey(3902)){
							mFuelInjectionGauge.setTargetValue(infoDatas.get(3902));
						}else{
							mFuelInjectionGauge.setTargetValue(0f);
						}
						if(settingValue != null){
							if(settingValue.getContent("BZ") == "0"){
							}
						}
						// Runs while the locker is still held, so sound state follows the same
						// data as the lamps.
						runAlarmSound(vdiDatas);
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
	public static void setSettingValue(SettingValue sValue){
		settingValue = sValue;
	}

	public static SettingValue getSettingValue(){
		return settingValue;
	}

	public static TruckResultValue getResultValue(){
		return resultValue;
	}

	/**
	 * Taken when the fragment object is created; runAlarmSound fetches it again if it was null
	 * then.
	 */
	private MP3Player mp3Player = MainActivity.getMP3Player();
	/**
	 * Builds the warning bitmask from keys 100-103 (values above 0 set a bit and the matching
	 * MonitorStates flag, 0 clears the flag), stops the buzzer once the time limit is reached, and
	 * starts a new beep only when a warning bit newly appears during a run.
	 */
	private synchronized void runAlarmSound(HashMap<Integer, Integer> vdiDatas){
		int value = 0;
		if(vdiDatas != null){
            alarmSoundStopwatch.start();
            byte status = 0;
            if(mp3Player == null) {
                mp3Player = MainActivity.getMP3Player();
            }
            if(vdiDatas.containsKey(100)){
                value = vdiDatas.get(100);
                if(value > 0) {
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isVssWarning = true;
                    }
                    status = 1;
                }
				else{
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isVssWarning = false;
                    }
                }
            }
			if(vdiDatas.containsKey(101)){
				value = vdiDatas.get(101);
				if(value > 0) {
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isRpmWarning = true;
                    }
                    status+=2;
                }
                else{
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isRpmWarning = false;
                    }
                }
			}
			if(vdiDatas.containsKey(102)){
				value = vdiDatas.get(102);
				if(value > 0) {
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isAccelWarning = true;
                    }
                    status+=4;
                }
                else{
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isAccelWarning = false;
                    }
                }
			}
			if(vdiDatas.containsKey(103)){
				value = vdiDatas.get(103);
				if(value > 0) {
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isIdleWarning = true;
                    }
                    status+=8;
                }
                else{
                    synchronized (MonitorStates.LOCKER){
                        MonitorStates.isIdleWarning = false;
                    }
                }
			}

			//check alarm time out , check by BZC
			alarmTimeSec = SettingTable.BZC *  60 * 1000;
			if(alarmSoundStopwatch.getTimeMillisecs() >= alarmTimeSec){
				synchronized (MonitorStates.LOCKER){
					MonitorStates.isBuzzerOn = false;
					alarmSoundStopwatch.stop();
				}
				btnBuzzSwitch.setChecked(false);
				btnBuzzSwitch.setEnabled(false);
			}else if(alarmTimeSec == 0){
				synchronized (MonitorStates.LOCKER){
					MonitorStates.isBuzzerOn = false;
				}
				btnBuzzSwitch.setChecked(false);
				btnBuzzSwitch.setEnabled(false);
			}
			// Sound starts only when the bitmask changes. For example, going from 1 to 3 raises
			// bit 2 and plays a beep, while going from 3 to 1 only records the new mask.
			if(status != currentWarningStatus){
				int tempStatus = currentWarningStatus;
				currentWarningStatus = status;

				if(currentWarningStatus > 0){
					// The warnings raised now: their bits are set in status and were not before.
					int whichNotes = status & ~tempStatus;
					if(whichNotes > 0&&MonitorStates.started){
						synchronized (MonitorStates.LOCKER){
							changeMp3AssetsLogic(status, whichNotes);
						}
						// Checking the switch fires its change listener, which lights it when the
						// buzzer is enabled; resetting the stopwatch counts the limit from this
						// new warning.
						MonitorStates.isBuzzerOn = true;// buzz button state               
		                btnBuzzSwitch.setChecked(true);
		                alarmSoundStopwatch.reset();
	                }
				}
			}
			// Called on every update, so while the buzzer is on and the limit is nonzero, the beep
			// is started again each time it finishes.
			if(MonitorStates.isBuzzerOn && MonitorStates.started ){
				if(!mp3Player.isPlaying() && alarmTimeSec != 0 ){
					mp3Player.play();
				}
			}
		}
	}

	/**
	 * A single active warning (1, 2, 4 or 8) selects its own beep. With several warnings active,
	 * the highest newly raised bit wins: status 7 with whichNotes 6 checks bit 2 and then bit 4,
	 * keeping 4 and choosing beep_3x2. If no new bit is set, the asset is left unchanged.
	 */
	public void changeMp3AssetsLogic(int currentStauts, int whichNotes){
		if(currentStauts == 1){
			mp3Player.setAssets("beep_1x2.mp3");
		}else if(currentStauts == 2){
			mp3Player.setAssets("beep_2x2.mp3");
		}else if(currentStauts == 4){
			mp3Player.setAssets("beep_3x2.mp3");
		}else if(currentStauts == 8){
			mp3Player.setAssets("beep_4x2.mp3");
		}else{
			if(whichNotes > 0){
				int number = 0;
				// The sound is that of a newly raised warning, a bit set in whichNotes.
				for(int i = 0; i < 4; ++i){
					int n = (int) Math.pow(2, i);
					if((whichNotes & n) != 0){
						number = n;
					}
				}
				if(number == 1) {
					mp3Player.setAssets("beep_1x2.mp3");
				}else if(number == 2){
					mp3Player.setAssets("beep_2x2.mp3");
				}else if(number == 4){
					mp3Player.setAssets("beep_3x2.mp3");
				}else if(number == 8){
					mp3Player.setAssets("beep_4x2.mp3");
				}
			}
		}
	}
	
	/**
	 * Runs on both hide and show. It refreshes the driver and vehicle labels and reloads settings
	 * from SettingTable, then recomputes the warning flags from MainActivity's current data and
	 * pauses the alarm stopwatch.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
			String tempVal = userValue.getContent("user_name");
			if(tempVal != null && tvDriverName != null){
				String driverName = tempVal;				
				tvDriverName.setText(driverName);
			}
			tempVal = userValue.getContent("vehicle_number");
			if(tempVal != null && tvVID != null){
				String vid = tempVal;
				tvVID.setText(vid);
			}
		settingValue = SettingTable.getSettingValue();
		if(settingValue != null && btnBuzzSwitch != null){	
			/*** BZ ***/
			 if(settingValue.containsKey("BZ")){
	                String val = settingValue.getContent("BZ");
	                if(val != null){
		                    if(val.equals("1")){
		                    	if(MonitorStates.started){
		                    		btnBuzzSwitch.setEnabled(true);
									btnBuzzSwitch.setChecked(true);
		                    	}		                 
		                        MonitorStates.isBuzzerEnable = true;
		                    }else{
								btnBuzzSwitch.setEnabled(false);
								MonitorStates.isBuzzerEnable = false;
								btnBuzzSwitch.setChecked(false);
							}
	                     }
			 }
			 
			/*** BZC ***/
           if(settingValue.containsKey("BZC")){
               // A non-numeric BZC value throws NumberFormatException; the stored limit comes from
               // SettingTable.BZC in hours * 3600 * 1000.
               String val = settingValue.getContent("BZC");
               if(val != null){
            	   alarmTimeSec = Long.parseLong(val);
            	   alarmTimeSec = SettingTable.BZC * 3600 * 1000;
                 }
		 }		
        }
			// Uses the same keys and bits as runAlarmSound but leaves currentWarningStatus
			// unchanged, so the next runAlarmSound still compares with its own last mask. Any
			// active warning during a run turns the buzzer on; no warning turns it off and resets
			// the switch.
			HashMap<Integer,Integer> vdiDatas = MainActivity.getVdiLvData();
			if(vdiDatas != null){
				byte status = 0;
				int value;
				
	            if(vdiDatas.containsKey(100)){
	            	value = vdiDatas.get(100);
	            	if(value > 0)
	                    { 
	                        synchronized (MonitorStates.LOCKER){
	                            MonitorStates.isVssWarning = true;
	                        }
	                        status ++;
	                    }
		            	else{
		                    synchronized (MonitorStates.LOCKER){
		                        MonitorStates.isVssWarning = false;
		                    }
	                    }
	            }
				if(vdiDatas.containsKey(101)){
				value = vdiDatas.get(101);
	            	if(value > 0)
	                { 
	                    synchronized (MonitorStates.LOCKER){
	                        MonitorStates.isRpmWarning = true;
	                    }
	                    status += 2;
	                }
	                else{
	                    synchronized (MonitorStates.LOCKER){
	                        MonitorStates.isRpmWarning = false;
	                    }
	                }
				}
				if(vdiDatas.containsKey(102)){
					value = vdiDatas.get(102);
		            	if(value > 0)
		                { 
		                    synchronized (MonitorStates.LOCKER){
		                        MonitorStates.isAccelWarning = true;
		                    }
		                    status += 4;
		                }
		                else{
		                    synchronized (MonitorStates.LOCKER){
		                        MonitorStates.isAccelWarning = false;
		                    }
		                }
					}
				if(vdiDatas.containsKey(103)){
					value = vdiDatas.get(103);
		            	if(value > 0)
		                { 
		                    synchronized (MonitorStates.LOCKER){
		                        MonitorStates.isIdleWarning = true;
		                    }
		                    status += 8;
		                }
		                else{
		                    synchronized (MonitorStates.LOCKER){
		                        MonitorStates.isIdleWarning = false;
		                    }
		                }
					}
				if(status > 0){
					if(MonitorStates.started){
		            	synchronized (MonitorStates.LOCKER){
		            		MonitorStates.isBuzzerOn = true;
		            	}
					}
	            }else{				
	            	synchronized (MonitorStates.LOCKER){
                    MonitorStates.isBuzzerOn = false;
                    if(btnBuzzSwitch!=null){
	            	btnBuzzSwitch.setChecked(false);
					btnBuzzSwitch.setEnabled(false);
                    }
						}       	
	            }
			}
		// Paused on every hide or show, so the alarm time limit does not advance while the screen
		// changes; runAlarmSound starts it again.
		alarmSoundStopwatch.pause();
	}
	/**
	 * Lets other screens enable Start, which initComponent leaves disabled.
	 */
	public void setBtnStartOn(){
		btnStart.setEnabled(true);
		btnStart.setTextColor(textColor);
	}
	/**
	 * Disables and greys Start again, reversing setBtnStartOn.
	 */
	public void setBtnStartOff(){
		btnStart.setEnabled(false);
		btnStart.setTextColor(textColorDark);

	}
}

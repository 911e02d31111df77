/*
 * Shows live vehicle readings on a dashboard screen: two gauges, a square view, a clock and lamp
 * buttons for park, brake, clutch, reverse, seat, door and the two indicators. onCreateView
 * inflates the tablet-specific layout into the static view and picks the indicator polarity for
 * the car type. It then looks up the buttons, wires their listeners and loads the drawables, in
 * that order. A looping caller passes a map of integer keys to UpdateTimerValue, which posts the
 * widget changes to MainActivity's UI thread under its lock and then sleeps to pace that loop.
 * Indicator blinking is timed in software with static Stopwatch timers and flash flags kept
 * between calls, while the shared MainViewFragmentModel supplies the "on" backgrounds for the
 * lamps whose long press opens ColorDialogFragment.
 */
package icm.com.tw.vcble.fragment.truck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import icm.com.tw.util.BytesTool;
import icm.com.tw.util.Stopwatch;
import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcble.FT311UARTInterface;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcble.ui.truck.GaugeView;
import icm.com.tw.vcble.ui.truck.RPMGaugeView;
import icm.com.tw.vcble.ui.truck.SquareView;
import icm.com.tw.vcpassengercarble.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainviewFragment extends Fragment
{
	public static Activity activity = null;
	private static boolean commOK = true;
	/**
	 * One Stopwatch per blink mode; being static, each blink phase carries across calls and across
	 * fragment instances.
	 */
	static Stopwatch indicatorLeftTimer = new Stopwatch();
	static Stopwatch indicatorRightTimer = new Stopwatch();
	static Stopwatch indicatorAllTimer = new Stopwatch();
	private static boolean isAlreadInit = false;
	static	int readCount = 0;
	static byte[] readBuffer;
	/**
	 * Half period of a blink: a flash flag flips once its timer has run longer than this many
	 * milliseconds.
	 */
	final private long blinkingTimeMilliSec = 333;
	/**
	 * Static, so the button bindings and default backgrounds it holds outlive any single fragment
	 * instance; UpdateTimerValue asks it for the "on" backgrounds of park, brake, clutch, reverse
	 * and door.
	 */
	private static MainViewFragmentModel mainViewModel = new MainViewFragmentModel();
	/**
	 * Static and replaced by every onCreateView, so all instances and all later lookups work on
	 * the most recently inflated layout.
	 */
	private static View view;
	/**
	 * Digit table for bytesToHex, indexed by a nibble value from 0 to 15.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	private ToggleButton btnLeftIndicator;
	private ToggleButton btnRightIndicator;
	private Button btnBrake;
	private Button btnClutch;
	private Button btnPark;
	private Button btnDoor;
	private Button btnReverse;
	private Button btnWifi;
	private Button btnSeat;
	private Button btnHAC;
	private Button btnHightLamp;
	private ToggleButton btnRoomLamp;
	private Button btnHorn;
	private GaugeView mGauge;
	private RPMGaugeView mRpmgauge;
	private SquareView mSquareView;
	private TextView tvTime;

	Drawable drLeftIndicatorGreen;
	Drawable drLeftIndicatorRedGreen;
	Drawable drLeftIndicatorRed;
	Drawable drLeftIndicatorOff;

	Drawable drRightIndicatorOff;
	Drawable drRightIndicatorGreen;
	Drawable drRightIndicatorRedGreen;
	Drawable drRightIndicatorRed;

	Drawable drParkOn;
	Drawable drParkOff;
	Drawable drBrakeOn;
	Drawable drBrakeOff;
	Drawable drClutchOn;
	Drawable drClutchOff;
	Drawable drReverseOn;
	Drawable drReverseOff;
	Drawable drDoorOn;
	Drawable drDoorOff;
	Drawable drSeatOn;
	Drawable drSeatoff;

	private Button btnExit;

	Drawable drWifiX;
	Drawable drWifi1;
	Drawable drWifi2;
	Drawable drWifi3;
	Drawable drWifi4;

	Drawable drRoomLampOff;
	Drawable drRoomLampOn;

	Drawable drHillStartAssistControlOff;
	Drawable drHillStartAssistControlOn;

	Drawable drHightLampOff;
	Drawable drHightLampOn;

	Button pauseButton;
	int totalDataCount;
	boolean WriteFileThread_start = false;
	public FT311UARTInterface uartInterface;
	int baudRate; /* baud rate */
	byte stopBit;
	byte dataBit;
	byte parity;
	byte flowControl;
	int[] actualNumBytes;
	byte numBytes;
	byte count;
	byte status;
	byte writeIndex;
	byte readIndex;
	long cal_time_1;
	long cal_time_2;
	ArrayList<Thread> threadList = new ArrayList<Thread>();

	Button exitButton;
	Button sendactcmdButton;
	Button sendfileButton1;

	private boolean LeftOn = false;
	private boolean RightOn = false;

	/**
	 * Polarity used when reading keys 6 and 7; both hold 0 until settingIndicatorFlagAttr runs in
	 * onCreateView, so it must run before the first update.
	 */
	int INDICATOR_ON;
	int INDICATOR_OFF;

	/**
	 * Trucks report an active indicator as 1 and other car types as 0, so the same raw value means
	 * opposite things per car type.
	 */
	final int TRUCK_INDICATOR_ON = 1;
	final int TRUCK_INDICATOR_OFF = 0;
	final int SEDAN_INDICATOR_ON = 0;
	final int SEDAN_INDICATOR_OFF = 1;

	private boolean IndicatorOn = false;
	/**
	 * Flash flags hold the current half of each blink: left and right for single-side blinking,
	 * all for both sides together; they persist across UpdateTimerValue calls.
	 */
	private boolean bLeftFlashOn = false;
	private boolean bRightFlashOn = false;
	private boolean bAllFlashOn = false;

	final int UPDATE_READ_DATA = 1;
	final int UPDATE_READ_DATA_DONE = 4;
	final int UPDATE_SEND_DATA = 2;
	final int UPDATE_SEND_DATA_DONE = 3;

	final String ClassName = "VC_TRUCK_USB";
	final String AppName = "VC Truck USB";

	List<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();

	private ColorDialogFragment colorDialogFragment;
	private AlertDialog warningDialog = null;
	private AlertDialog exitDialog = null;

	/**
	 * Every type other than TRUCK gets the sedan polarity. Example: on a passenger car a key 6
	 * value of 0 counts as the left indicator being on.
	 */
	private void settingIndicatorFlagAttr()
	{
		if(AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK)
		{
			INDICATOR_ON = TRUCK_INDICATOR_ON;
			INDICATOR_OFF = TRUCK_INDICATOR_OFF;
		}
		else
		{
			INDICATOR_ON = SEDAN_INDICATOR_ON;
			INDICATOR_OFF = SEDAN_INDICATOR_OFF;			
		}
	}

	/**
	 * TRUCK and any unlisted type keep the 1280x800 layout; only PASSENGER_CAR chooses by tablet,
	 * falling back to that same layout for tablets other than the two Sony types.
	 */
	private int getMainViewID() 
	{
		int mainViewID = R.layout.truck_asus_1280_800_main;
		switch(AppAttributes.CAR_TYPE)
		{
			case TRUCK:
				break;

			case PASSENGER_CAR:
				if(AppAttributes.TABLET_TYPE == AppAttributes.TabletType.SONYZ2)
				{
					mainViewID = R.layout.truck_sony_z2_main;
				}
				else if(AppAttributes.TABLET_TYPE == AppAttributes.TabletType.SONYZ3)
				{
					mainViewID = R.layout.truck_sony_z3_main_new;
				}
				else
				{
					mainViewID = R.layout.truck_asus_1280_800_main;
				}
				break;

			default:
				break;
		}
		
		return mainViewID;
	}

	public MainviewFragment()
	{
	}

	/**
	 * 24-hour hours and minutes, for example 14:05 at five past two in the afternoon.
	 */
	final SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Records the main page as current in MainActivity's static page field as soon as the
		// fragment is created.
		MainActivity.CurrentPage = MainActivity.PageName.Main;
	}

	private void InitialView(LayoutInflater inflater, ViewGroup container)
	{
		// Only the ASUS1024X600 tablet gets the smaller layout; every other tablet type, whatever
		// the car type, gets the 1280x800 fragment layout.
		if(AppAttributes.TABLET_TYPE == AppAttributes.TabletType.ASUS1024X600)
		{
			view = inflater.inflate(R.layout.truck_asus_1024_600_main_fragment, container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.truck_asus_1280_800_main_fragment, container, false);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		InitialView(inflater,container);

		// Runs before any update can arrive, so the polarity constants are ready for
		// UpdateTimerValue.
		settingIndicatorFlagAttr();

		if (view != null)
		{
			tvTime = (TextView)view.findViewById(R.id.currtime_text_view1);
			mGauge = (GaugeView) view.findViewById(R.id.gauge_view1);
			mRpmgauge = (RPMGaugeView) view.findViewById(R.id.rpmgauge_view1);
			mSquareView = (SquareView) view.findViewById(R.id.square_view1);
		}

		// Order matters: ButtonEventSetting dereferences the buttons InitialButton found, and the
		// drawables used later by the listeners and by UpdateTimerValue come from InitialDrawable.
		InitialButton();
		ButtonEventSetting();
		InitialDrawable();
		return view;
	}


	/**
	 * Formats the present wall-clock time with sdfDate; each posted refresh in UpdateTimerValue
	 * writes it into tvTime.
	 */
	public String getCurrentTime()
	{
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}

	private void InitialButton()
	{
		if (view != null)
		{
			btnBrake = (Button)view.findViewById(R.id.btnBrake);
			btnClutch = (Button)view.findViewById(R.id.btnClutch);			
			btnLeftIndicator = (ToggleButton)view.findViewById(R.id.btnLeftIndicator);
			// The "OFF" tag and empty on and off texts leave the toggle showing only its
			// background drawable; the tag becomes "ON" on a user click and "USER" when the
			// vehicle reports one side active.
			btnLeftIndicator.setTag("OFF");
			btnLeftIndicator.setTextOff("");
			btnLeftIndicator.setTextOn("");
			btnReverse = (Button)view.findViewById(R.id.btnReverse);
			btnSeat = (Button)view.findViewById(R.id.btnSeat);
			btnRightIndicator = (ToggleButton)view.findViewById(R.id.btnRightIndicator);
			btnRightIndicator.setTag("OFF");
			btnRightIndicator.setTextOff("");
			btnRightIndicator.setTextOn("");
			btnDoor = (Button)view.findViewById(R.id.btnDoor);
			btnPark = (Button)view.findViewById(R.id.btnPark);
			// Hands the lamp buttons to the shared model so it can work with them outside this
			// fragment's own fields.
			mainViewModel.bindBtnDoor(btnDoor);
			mainViewModel.bindBtnPark(btnPark);
			mainViewModel.bindBtnClutch(btnClutch);
			mainViewModel.bindBtnReverse(btnReverse);
			mainViewModel.bindBtnBrake(btnBrake);

			// On trucks the indicator toggles cannot be pressed and serve only as displays driven
			// by UpdateTimerValue.
			if(AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK)
			{
				btnRightIndicator.setEnabled(false);
				btnLeftIndicator.setEnabled(false);
			}


			btnWifi = (Button)view.findViewById(R.id.btnWifi);

			btnBrake.setEnabled(true);
			btnPark.setEnabled(true);
			btnClutch.setEnabled(true);


			// findViewById returns null when the inflated layout has no view with that id, so
			// these two are guarded; seat is always disabled and only displays state.
			if(btnReverse != null)
			{
				btnReverse.setEnabled(true);
			}

			if(btnSeat != null)
			{
				btnSeat.setEnabled(false);
			}

		}		
	}

	/**
	 * Long press on each lamp button opens ColorDialogFragment for the pressed view, and the
	 * indicator toggles get click and checked-change listeners that keep at most one side checked.
	 */
	private void ButtonEventSetting()
	{
		btnDoor.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {

				// The tag names the pressed button just before the dialog is built from this view;
				// returning false leaves the long press unconsumed, so Android still delivers the
				// normal click on release.
				btnDoor.setTag("btnDoor");
				colorDialogFragment = new ColorDialogFragment(v);
				colorDialogFragment.show(getFragmentManager(), "colorDialogFragment");
				return false;
			}

		});

		btnPark.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				btnPark.setTag("btnPark");
				colorDialogFragment = new ColorDialogFragment(v);
				colorDialogFragment.show(getFragmentManager(), "colorDialogFragment");
				return false;
			}

		});

		btnBrake.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				btnBrake.setTag("btnBrake");
				colorDialogFragment = new ColorDialogFragment(v);
				colorDialogFragment.show(getFragmentManager(), "colorDialogFragment");
				return false;
			}

		});

		btnClutch.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				btnClutch.setTag("btnClutch");
				colorDialogFragment = new ColorDialogFragment(v);
				colorDialogFragment.show(getFragmentManager(), "colorDialogFragment");
				return false;
			}
		});

		btnReverse.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				btnReverse.setTag("btnReverse");
				colorDialogFragment = new ColorDialogFragment(v);
				colorDialogFragment.show(getFragmentManager(), "colorDialogFragment");
				return false;
			}
		});

		// Both room-lamp listeners are attached only when btnRoomLamp is non-null; the click
		// clears MainActivity's room-lamp close flag and the checked change swaps between the on
		// and off drawables.
		if(btnRoomLamp != null)
		{
			btnRoomLamp.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					MainActivity.setIsRoomLampCloseOK(false);
				}
			});

			btnRoomLamp.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (btnRoomLamp.isChecked()) 
					{
						// The toggle is enabled
						btnRoomLamp.setBackground(drRoomLampOn);
					} 
					else 
					{
						btnRoomLamp.setBackground(drRoomLampOff);
					}
				}
			});
		}


		// A ToggleButton flips its checked state and fires its checked-change listener before this
		// click listener runs, so the background drawn here repeats that listener's result;
		// MainActivity's flags are set on every click, but drawing happens only while the activity
		// allows indicator use.
		btnRightIndicator.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v){
				btnRightIndicator.setTag("ON");
				MainActivity.setIsRightIndicatorCloseOK(false);
				MainActivity.setIsRightIndicatorButtonOn(true);

				if(MainActivity.getCanUsingIndicatorFlag() == true)
				{
					if (btnRightIndicator.isChecked()) 
					{
						// The toggle is enabled
						btnRightIndicator.setBackground(drRightIndicatorRed);
						// Checking right always unchecks left here, which fires the left
						// checked-change listener and draws the left button off.
						btnLeftIndicator.setChecked(btnRightIndicator.isChecked() ? false : true);
					} 
					else 
					{
						btnRightIndicator.setBackground(drRightIndicatorOff);
					}
				}
			}
		});

		// Fires for user taps and for programmatic setChecked calls alike, including those in
		// UpdateTimerValue, and keeps the sides exclusive: checking right unchecks left.
		btnRightIndicator.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (btnRightIndicator.isChecked()) 
				{
					// The toggle is enabled
					btnRightIndicator.setBackground(drRightIndicatorRed);
					btnLeftIndicator.setChecked(false);

				} 
				else 
				{
					btnRightIndicator.setBackground(drRightIndicatorOff);
				}
			}
		});

		// Mirrors the right-hand click listener for the left side.
		btnLeftIndicator.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v){
				btnLeftIndicator.setTag("ON");
				MainActivity.setIsLeftIndicatorCloseOK(false);
				MainActivity.setIsLeftIndicatorButtonOn(true);

				if(MainActivity.getCanUsingIndicatorFlag() == true)
				{
					if (btnLeftIndicator.isChecked()) 
					{
						// The toggle is enabled
						btnLeftIndicator.setBackground(drLeftIndicatorRed);
						btnRightIndicator.setChecked(btnLeftIndicator.isChecked() ? false : true);                    

					} 
					else 
					{
						btnLeftIndicator.setBackground(drLeftIndicatorOff);
					}
				}
			}
		});

		// Same exclusion as on the right: checking left unchecks right, whose own listener then
		// draws it off; unchecking left leaves the right untouched.
		btnLeftIndicator.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (btnLeftIndicator.isChecked()) 
				{
					// The toggle is enabled
					btnLeftIndicator.setBackground(drLeftIndicatorRed);
					btnRightIndicator.setChecked(false);

				} 
				else 
				{
					btnLeftIndicator.setBackground(drLeftIndicatorOff);
				}
			}
		});

		if(btnExit != null)
		{
			// The isShowing check keeps repeated taps from showing the same dialog twice.
			btnExit.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if(!exitDialog.isShowing())
					{
						exitDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Loads each drawable once per view creation and seeds the shared model with the default "on"
	 * images for door, park, clutch, brake and reverse, which its getters can later hand back to
	 * UpdateTimerValue.
	 */
	private void InitialDrawable()
	{
		drLeftIndicatorGreen = getResources().getDrawable(R.drawable.leftongreen);
		drLeftIndicatorRedGreen = getResources().getDrawable(R.drawable.leftonredgreen);
		drLeftIndicatorRed = getResources().getDrawable(R.drawable.leftonred);
		drLeftIndicatorOff = getResources().getDrawable(R.drawable.leftoff);

		drRightIndicatorOff = getResources().getDrawable(R.drawable.rightoff);
		drRightIndicatorGreen = getResources().getDrawable(R.drawable.rightongreen);
		drRightIndicatorRedGreen = getResources().getDrawable(R.drawable.rightonredgreen);
		drRightIndicatorRed = getResources().getDrawable(R.drawable.rightonred);

		drParkOn = getResources().getDrawable(R.drawable.pred_on);
		drParkOff = getResources().getDrawable(R.drawable.poff);
		drBrakeOn = getResources().getDrawable(R.drawable.brakered_on);
		drBrakeOff = getResources().getDrawable(R.drawable.brakeoff);
		drClutchOn = getResources().getDrawable(R.drawable.clutchred_on);
		drClutchOff = getResources().getDrawable(R.drawable.clutchoff);
		drReverseOn = getResources().getDrawable(R.drawable.rred_on);
		drReverseOff = getResources().getDrawable(R.drawable.roff);
		drDoorOn = getResources().getDrawable(R.drawable.doorred_on);
		drDoorOff = getResources().getDrawable(R.drawable.doorclose);
		drSeatOn = getResources().getDrawable(R.drawable.seatbeltredon);
		drSeatoff = getResources().getDrawable(R.drawable.seatbeltredoff);

		mainViewModel.setBtnDoorDefaultOn(drDoorOn);
		mainViewModel.setBtnParkDefaultOn(drParkOn);
		mainViewModel.setBtnClutchDefaultOn(drClutchOn);
		mainViewModel.setBtnBrakeDefaultOn(drBrakeOn);
		mainViewModel.setBtnReverseDefaultOn(drReverseOn);

		drWifiX = getResources().getDrawable(R.drawable.wifix);
		drWifi1 = getResources().getDrawable(R.drawable.wifi1);
		drWifi2 = getResources().getDrawable(R.drawable.wifi2);
		drWifi3 = getResources().getDrawable(R.drawable.wifi3);
		drWifi4 = getResources().getDrawable(R.drawable.wifi4);

	}

	/**
	 * Returns the static model, so every instance hands out the same object.
	 */
	public MainViewFragmentModel getMainViewFragmentModel()
	{
		return mainViewModel;
	}

	/**
	 * Each byte is masked to 0..255 so negative bytes index the table correctly, then written as
	 * high nibble followed by low nibble. Example: byte -1 becomes 255, giving "FF"; byte 10 gives
	 * "0A". An empty array gives an empty string.
	 */
	public String bytesToHex(byte[] bytes) 
	{
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ )
		{
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Converts only the first length bytes; length 0 gives an empty string, and a length beyond
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	public String bytesToHex(byte[] bytes,int length) 
	{
		return BytesTool.bytesToHex(bytes, length);
	}

	/**
	 * Takes the latest readings keyed by integers and blocks the calling thread with its sleeps,
	 * so each call also paces the caller's loop; while MainActivity.isAppPause is true nothing is
	 * drawn and the call returns after a 1 ms sleep.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void UpdateTimerValue(final HashMap<Integer, Integer> vdiDatas)
	{
		if(false == MainActivity.isAppPause)
		{
			// The map reference is captured, not copied, so the runnable reads it whenever the UI
			// thread runs it, and its writes to key 13 land in the caller's map.
			MainActivity.activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					// Holds MainActivity's shared lock for the whole refresh so other holders of
					// that lock cannot change the widgets or flags mid-update.
					synchronized (MainActivity.getLocker())
					{						
						if (tvTime != null) 
						{
							tvTime.setText(getCurrentTime());
						}

						// Key 1 drives mGauge and mSquareView after a 1.05 scale. Example: 100
						// sets the gauge target to 105.0f and the square view to 105; a missing
						// key zeroes the gauge but leaves the square view as it was.
						if (vdiDatas.containsKey(1))
						{
							mGauge.setTargetValue(vdiDatas.get(1) * 1.05f);
							int myAngle = (int) (vdiDatas.get(1) * 1.05f);
							mSquareView.setValue(myAngle);
						}
						else
						{
							mGauge.setTargetValue(0);
						}

						// Key 2 drives the RPM gauge unscaled, falling back to 0 when absent.
						if (vdiDatas.containsKey(2))
						{
							mRpmgauge.setTargetValue(vdiDatas.get(2));
						}
						else
						{
							mRpmgauge.setTargetValue(0);
						}

						// For keys 3, 4 and 5, zero shows the fixed off image and any other value
						// shows whatever background the shared model returns; an absent key leaves
						// the button as it was.
						if (vdiDatas.containsKey(3)) 
						{
							if(vdiDatas.get(3) == 0)
							{
								btnPark.setBackground(drParkOff);
							}
							else
							{
								btnPark.setBackground(mainViewModel.getParkBackGround());
							}
						}

						if (vdiDatas.containsKey(4)) 
						{
							if(vdiDatas.get(4) == 0)
							{
								btnBrake.setBackground(drBrakeOff);
							}
							else
							{
								btnBrake.setBackground(mainViewModel.getBrakeBackGround());
							}
						} 

						if (vdiDatas.containsKey(5)) 
						{

							if(vdiDatas.get(5) == 0)
							{
								btnClutch.setBackground(drClutchOff);
							}
							else
							{
								btnClutch.setBackground(mainViewModel.getClutchBackGround());
							}
						} 

						// Key 6 drives the left indicator button and key 7 the right, compared
						// with the car type's polarity; key 13 is derived only when both are
						// present, otherwise it keeps whatever the map already held.
						if (vdiDatas.containsKey(6)&&(vdiDatas.containsKey(7))) 
						{
							if ((vdiDatas.get(6) == INDICATOR_ON) && (vdiDatas.get(7) == INDICATOR_ON)) 
							{
								vdiDatas.put(13, 1);// flag: both indicators on

								btnLeftIndicator.setEnabled(false);
								btnRightIndicator.setEnabled(false);
							}
							else if((vdiDatas.get(6) != INDICATOR_ON) && (vdiDatas.get(7) != INDICATOR_ON))
							{
								vdiDatas.put(13, 0);
							}
							else
							{
								// Exactly one side on: under the horn lock the activity's
								// indicator actions are cleared and both toggles are tagged
								// "USER", unchecked and disabled. Unchecking fires the
								// checked-change listeners, which draw both sides off before the
								// blink code below redraws the active side.
								synchronized(MainActivity.getActHornActiveLocker())
								{
									MainActivity.setIsLeftIndicatorAct(false);
									MainActivity.setIsRightIndicatorAct(false);

									btnLeftIndicator.setTag("USER");
									btnRightIndicator.setTag("USER");
									btnLeftIndicator.setChecked(false);
									btnRightIndicator.setChecked(false);
									btnLeftIndicator.setEnabled(false);
									btnRightIndicator.setEnabled(false);
								}

								MainActivity.setCanUsingIndicatorFlag(true);

								IndicatorOn = true;
								vdiDatas.put(13, 0);
							}

						}

						// Both sides on: the single-side timers and flags are reset and one shared
						// timer blinks both buttons together. The tick that flips the phase draws
						// nothing, so the new phase appears on the next call. Example: with calls
						// about 100 ms apart, a reading of 400 ms exceeds 333, flips green to off
						// and resets the timer.
						if((vdiDatas.containsKey(13)) && (vdiDatas.get(13) == 1))
						{
							indicatorLeftTimer.reset();
							indicatorRightTimer.reset();

							bLeftFlashOn = false;
							bRightFlashOn = false;
							if(indicatorAllTimer.getElapsedTime().getElapsedRealtimeMillis() == 0)
							{
								bAllFlashOn = true;
								btnLeftIndicator.setBackground(drLeftIndicatorGreen);
								btnRightIndicator.setBackground(drRightIndicatorGreen);
							}

							long blinkingTime = indicatorAllTimer.getElapsedTime().getElapsedRealtimeMillis();
							if(blinkingTime > blinkingTimeMilliSec)
							{
								Log.d(ClassName, "All blinkingTime = " + blinkingTime);
								bAllFlashOn = bAllFlashOn ? false : true;
								indicatorAllTimer.reset();
							}
							else
							{
								if(bAllFlashOn)
								{
									btnLeftIndicator.setBackground(drLeftIndicatorGreen);
									btnRightIndicator.setBackground(drRightIndicatorGreen);
								}
								else
								{
									btnLeftIndicator.setBackground(drLeftIndicatorOff);
									btnRightIndicator.setBackground(drRightIndicatorOff);                       
								}
							}

						}
						else
						{
							// Resetting the shared timer on every tick without both sides on means
							// a later both-sides blink starts from a fresh timer.
							indicatorAllTimer.reset();

							////////////////////////////////////////////////////////////////////////////////////

							if(vdiDatas.containsKey(6))
							{
								if(vdiDatas.get(6) == INDICATOR_ON)
								{
									// An elapsed reading of 0 is taken as the start of a blink and
									// forces the green phase; otherwise the left flag flips once
									// past blinkingTimeMilliSec, and the current phase is drawn on
									// the ticks in between.
									if(indicatorLeftTimer.getElapsedTime().getElapsedRealtimeMillis() == 0)
									{
										bLeftFlashOn = true;
										indicatorLeftTimer.reset();

										btnLeftIndicator.setBackground(drLeftIndicatorGreen);
									}

									long blinkingTime = indicatorLeftTimer.getElapsedTime().getElapsedRealtimeMillis();
									if(blinkingTime > blinkingTimeMilliSec)
									{
										Log.d(ClassName, "Left blinkingTime = " + blinkingTime);
										bLeftFlashOn = bLeftFlashOn ? false : true;	
										indicatorLeftTimer.reset();
									}
									else
									{
										if(bLeftFlashOn)
										{
											btnLeftIndicator.setBackground(drLeftIndicatorGreen);
										}
										else
										{
											btnLeftIndicator.setBackground(drLeftIndicatorOff);
										}
									}                   
								}
								else
								{
									// Left reported off: the left button is drawn off only while
									// either side is still marked flashing, so an idle display is
									// not redrawn on every tick.
									if(bLeftFlashOn || bRightFlashOn)
									{
										bLeftFlashOn = false;
										btnLeftIndicator.setBackground(drLeftIndicatorOff);
									}
								}
							}

							///////////////////////////////////////////////////////////////////////

							if(vdiDatas.containsKey(7))
							{
								if(vdiDatas.get(7) == INDICATOR_ON)
								{               
									// Same blink cycle as on the left, driven by
									// indicatorRightTimer and bRightFlashOn.
									if(indicatorRightTimer.getElapsedTime().getElapsedRealtimeMillis() == 0)
									{
										bRightFlashOn = true;                        
										btnRightIndicator.setBackground(drRightIndicatorGreen);  
									}

									long blikingTime = indicatorRightTimer.getElapsedTime().getElapsedRealtimeMillis();
									if(blikingTime > blinkingTimeMilliSec)
									{
										Log.d(ClassName, "Right blikingTime = " + blikingTime);
										bRightFlashOn = bRightFlashOn ? false : true;
										indicatorRightTimer.reset();
									}
									else
									{
										if(bRightFlashOn)
										{
											btnRightIndicator.setBackground(drRightIndicatorGreen);
										}
										else
										{
											btnRightIndicator.setBackground(drRightIndicatorOff);
										}
									}  
								}
								else
								{
									// As on the left, the right button is cleared only while some
									// flash flag is still set.
									if(bLeftFlashOn || bRightFlashOn)
									{
										bRightFlashOn = false;
										btnRightIndicator.setBackground(drRightIndicatorOff);  
									}
								}                 
							}
						}

						// Both sides reported off ends every blink: both buttons drawn off, the
						// flags cleared, and the toggles enabled only for passenger cars so a user
						// may press them again; trucks keep them disabled.
						if((vdiDatas.containsKey(6)) && (vdiDatas.containsKey(7)))
						{
							if((vdiDatas.get(6) == INDICATOR_OFF) && (vdiDatas.get(7) == INDICATOR_OFF))
							{
								btnRightIndicator.setBackground(drRightIndicatorOff);
								btnLeftIndicator.setBackground(drLeftIndicatorOff);
															
								if(AppAttributes.CAR_TYPE == AppAttributes.CarType.PASSENGER_CAR)
								{
									btnLeftIndicator.setEnabled(true);
									btnRightIndicator.setEnabled(true);
								}
								else
								{
									btnLeftIndicator.setEnabled(false);
									btnRightIndicator.setEnabled(false);
								}

								IndicatorOn = false;
								bLeftFlashOn = false;
								bRightFlashOn = false;
							}
						}

						// Keys 8 to 12 follow one rule: zero shows the off image and any other
						// value the on image, taken from the model for reverse and door, and each
						// branch runs only when its button field is set.
						if (vdiDatas.containsKey(8)&&(btnReverse != null)) 
						{

							if(vdiDatas.get(8) == 0)
							{
								btnReverse.setBackground(drReverseOff);
							}
							else
							{
								btnReverse.setBackground(mainViewModel.getReverseBackGround());
							}
						}

						if(vdiDatas.containsKey(9)&&(btnSeat != null))
						{
							if(vdiDatas.get(9) == 0)
							{
								btnSeat.setBackground(drSeatoff);
							}
							else
							{
								btnSeat.setBackground(drSeatOn);
							}
						}

						if(vdiDatas.containsKey(10)&&(btnDoor != null))
						{
							if(vdiDatas.get(10) == 0)
							{
								btnDoor.setBackground(drDoorOff);
							}
							else
							{
								btnDoor.setBackground(mainViewModel.getDoorBackGround());
							}                              
						}

						if ((btnHAC != null) && (vdiDatas.containsKey(11)))
						{
							if (vdiDatas.get(11) == 0)
							{
								btnHAC.setBackground(drHillStartAssistControlOff);
							}
							else
							{
								btnHAC.setBackground(drHillStartAssistControlOn);
							}
						}

						if ((btnHightLamp != null) && (vdiDatas.containsKey(12)))
						{
							if (vdiDatas.get(12) == 0)
							{
								btnHightLamp.setBackground(drHightLampOff);
							}
							else
							{
								btnHightLamp.setBackground(drHightLampOn);
							}
						}
						} // synchronized end
				}
			});

			// Sleeping 100 ms after each post limits the caller to about ten refreshes per second
			// while not paused.
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			// Runs whether or not paused, so a paused caller still yields for 1 ms per call
			// instead of spinning.
			Thread.sleep(1);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

	}
}

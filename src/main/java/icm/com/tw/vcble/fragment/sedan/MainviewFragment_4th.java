/*
 * Shows the vehicle dashboard page: a throttle gauge, a speed readout, trip distance, lamp images
 * for park, brake, high beam and hill-start assist, and two indicator toggles, plus buttons that
 * raise requests through MainActivity and MonitorStates. onCreateView builds the page in a fixed
 * order (layout, lamp polarity, drawables, widget lookup, listeners). After that, UpdateTimerValue
 * receives maps of integer-keyed vehicle readings and queues a UI-thread pass that repaints the
 * widgets under MainActivity's locker. The indicator toggles have two drivers that exclude each
 * other: a tap starts a red flash loop on a Handler, while readings of keys 6, 7 and 13 stop that
 * loop, disable the toggles and blink them green with Stopwatch timers. The toggle tags "OFF",
 * "ON" and "USER" and MainActivity's can-use-indicator flag carry the hand-over between the two
 * paths.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import icm.com.tw.communication.MonitorStates;
import icm.com.tw.util.Stopwatch;
import icm.com.tw.util.StopwatchFull;
import icm.com.tw.util.ui.GlowingText;
import icm.com.tw.vcble.AppAttributes;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcble.ui.sedan.MiniGaugeView_4th;
import icm.com.tw.vcble.ui.sedan.TPSGaugeView_4th;
import icm.com.tw.vcpassengercarble.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Class description: for sedan function view
 */
public class MainviewFragment_4th extends Fragment {
    /**
     * btnHeadLight, btnBrake, btnPark and btnHAC only show images set from readings; none of them
     * gets a click listener here.
     */
    private Button btnHeadLight, btnAdjust, btnHAC, btnBrake, btnPark, btnSeatBelt, btnNextPage, btnExit, btnReset, btnIronBall;
    private ImageView imgHornArea;
    /**
     * The two indicator toggles are both input and display: a tap starts the red app flash, while
     * readings of keys 6, 7 and 13 paint them green or off and can disable them.
     */
    private ToggleButton tgbtnRightIndicator, tgbtnLeftIndicator, btnRoomLamp;
    private EditText edtValue;
    private TextView tvTime, tvTrip, tvKmh, tvSpeed;
    private Drawable drRightIndicatorOff, drRightIndicatorOn, drRightIndicatorGreen;
    private Drawable drLeftIndicatorOff, drLeftIndicatorOn, drLeftIndicatorGreen;
    private Drawable drBrakeOff, drBrakeOn, drSeatOn, drSeatOff;
    private Drawable drParkOn, drParkOff;
    private Drawable drChargeOn, drChargeOff, drHillStartAssistControlOn, drHillStartAssistControlOff;
    private Drawable drHightLampOn, drHightLampOff, drRoomLampOn, drRoomLampOff;
    private Drawable drRightIndicatorRed, drLeftIndicatorRed;
    private Context mContext;
    private Activity mActivity;
    /**
     * Used only as the tag for the blink-timing log lines.
     */
    private final String ClassName = "VC_TRUCK_USB";
    /**
     * Built once in settingComponentEvent and reused by every exit tap.
     */
    private AlertDialog exitDialog = null;

    // Left or Right Indicator.
    private final int LEFT_INDICATOR_FLASH = 2;
    private final int RIGHT_INDICATOR_FLASH = 3;
    // Indicator flash previous state.
    private int previousIndicatorFlash = 0;

    // Indicator on/off values in use, chosen by car type.
    private int INDICATOR_ON;
    private int INDICATOR_OFF;

    /**
     * Truck indicator status.
     * 0 Light off
     * 1 Light on
     */
    private final int TRUCK_INDICATOR_ON = 1;
    private final int TRUCK_INDICATOR_OFF = 0;

    /**
     * Sedan indicator status.
     * 0 Light on
     * 1 Light off
     */
    private final int SEDAN_INDICATOR_ON = 0;
    private final int SEDAN_INDICATOR_OFF = 1;

    // INDICATOR ON 閃爍時間(ms)
    private final long blinkingTimeMilliSec = 333;

    /**
     * These two timers are static, so every instance of this fragment shares them, while
     * indicatorAllTimer below belongs to one instance; all three are read and reset only inside
     * the UI-thread pass of UpdateTimerValue.
     */
    private static Stopwatch indicatorLeftTimer = new Stopwatch();
    private static Stopwatch indicatorRightTimer = new Stopwatch();

    /**
     * initComponent points both fields at the gauge views in the inflated layout, and those are
     * the instances the adjust button and UpdateTimerValue drive.
     */
    private TPSGaugeView_4th mTPSGaugeView;
    private MiniGaugeView_4th mMiniGaugeView;

    private boolean LeftOn = false;
    private boolean RightOn = false;
    /**
     * Raised whenever readings take over the indicators, and cleared by the CheckOFF step once
     * both lamps read off.
     */
    private boolean IndicatorOn = false;
    /**
     * Blink phase for each side and for the hazard pair: true paints green, false paints off, and
     * each flag flips when its timer passes blinkingTimeMilliSec.
     */
    private boolean bLeftFlashOn = false;
    private boolean bRightFlashOn = false;
    private boolean bAllFlashOn = false;

    //定義金剛鑽長時間閃爍計量器
    private Stopwatch indicatorAllTimer = new Stopwatch();

    // Glow
    private GlowingText glowText;
    /**
     * Glow radii passed to GlowingText for the speed and trip text; the unit text uses 5 directly.
     */
    private float startGlowRadius = 10;
    private float startGlowRadius2 = 5;

    private View view;

    private MainviewFragment_4th instance;

    /**
     * The HH:mm pattern gives 24-hour time, for example 14:05 or 09:30.
     */
    private final SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

    /**
     * Holds the corrected speed last shown, after UpdateTimerValue applies its band factor.
     */
    private float vssValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Both monitor requests are raised under MonitorStates.LOCKER each time the fragment is
        // created, so a fresh page asks for info data and a memory erase.
        synchronized (MonitorStates.LOCKER) {
            MonitorStates.hasInfoDataRequest = true;
            MonitorStates.hasEraseMemoryRequest = true;
        }
        MonitorStates.hasInfoDataRequest = true;
    }


    /**
     * @return view
     * @Description: 主view class
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView sets the context and inflates the layout,
        // settingIndicatorFlagAttr fixes the lamp polarity that readings are compared with,
        // initDrawable loads the images that initComponent applies as backgrounds, and
        // settingComponentEvent needs the widgets that initComponent found.
        initView(inflater, container);
        settingIndicatorFlagAttr();
        initDrawable();
        initComponent();
        settingComponentEvent();
        return view;
    }

    /**
     * Trucks report a lit lamp as 1 and an unlit one as 0; every other car type uses the reverse,
     * 0 lit and 1 unlit. Each comparison and overwrite of keys 6 and 7 in UpdateTimerValue goes
     * through INDICATOR_ON and INDICATOR_OFF, so this must run before the first reading.
     */
    private void settingIndicatorFlagAttr() {
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            INDICATOR_ON = TRUCK_INDICATOR_ON;
            INDICATOR_OFF = TRUCK_INDICATOR_OFF;
        } else {
            INDICATOR_ON = SEDAN_INDICATOR_ON;
            INDICATOR_OFF = SEDAN_INDICATOR_OFF;
        }
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // The host activity serves as both the Activity and the Context for drawables, fonts, glow
        // text and toasts.
        mActivity = getActivity();
        mContext = getActivity();
        mTPSGaugeView = new TPSGaugeView_4th(mContext);
        mMiniGaugeView = new MiniGaugeView_4th(mContext);

        // The 1280×800 tablet type gets its own layout; every other tablet type falls back to the
        // 1024×600 layout.
        if (AppAttributes.TABLET_TYPE == AppAttributes.TabletType.ASUS1280X800) {
            view = inflater.inflate(R.layout.sedan_4th_asus_1280_800_main_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.sedan_4th_asus_1024_600_main_fragment, container, false);
        }

    }

    private void initDrawable() {
        /* 左右方向燈 */
        drRightIndicatorOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_rightoff);
        // Each image is loaded once here and reused for every repaint.
        drRightIndicatorOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_righton);
        drRightIndicatorGreen = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_rightongreen);
        drRightIndicatorRed = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_rightonred);

        drLeftIndicatorOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_leftoff);
        drLeftIndicatorOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_lefton);
        drLeftIndicatorGreen = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_leftongreen);
        drLeftIndicatorRed = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_leftredon);

        drParkOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_pon);
        drParkOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_poff);

        drBrakeOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_brakeoff);
        drBrakeOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_brakeon);

        drSeatOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_seatbeltoff);
        drSeatOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_seatbelton);


        drHightLampOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_highbeam_off);
        drHightLampOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_highbeam_on);
        drRoomLampOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_roomlamp_on);
        drRoomLampOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_roomlamp_off);
        drHillStartAssistControlOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_hac_off);
        // The HAC On image is kept as a single instance, because UpdateTimerValue detects the lit
        // state by comparing the button's current background with this object.
        drHillStartAssistControlOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_hac_on);
        drChargeOn = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_ccc_on);
        drChargeOff = ContextCompat.getDrawable(mContext, R.drawable.sedan_4th_ccc_off);
    }

    /**
     * 搜尋元件
     */
    private void initComponent() {
        if (view != null) {
            edtValue = (EditText) view.findViewById(R.id.edtValue);
            btnAdjust = (Button) view.findViewById(R.id.btnAdjust);
            mTPSGaugeView = (TPSGaugeView_4th) view.findViewById(R.id.gauge_view);
            mMiniGaugeView = (MiniGaugeView_4th) view.findViewById(R.id.minigauge_view);
            tvTrip = (TextView) view.findViewById(R.id.tvTrip);
            // Speed and trip digits use the hemi.otf font from the app's assets.
            tvTrip.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/hemi.otf"));
            tvKmh = (TextView) view.findViewById(R.id.tvKmh);
            tvSpeed = (TextView) view.findViewById(R.id.tvSpeed);
            tvSpeed.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/hemi.otf"));
            tgbtnLeftIndicator = (ToggleButton) view.findViewById(R.id.tgbtnLeftIndicator);
            // Tags track who drives each indicator: OFF at start, ON after a tap, USER once
            // readings take over; UpdateTimerValue stops the app flash only for a tag of ON.
            tgbtnLeftIndicator.setTag("OFF");
            tgbtnLeftIndicator.setTextOff("");
            tgbtnLeftIndicator.setTextOn("");
            // Relies on initDrawable having run; before it this field is still null.
            tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
            btnBrake = (Button) view.findViewById(R.id.btnBrake);
            btnPark = (Button) view.findViewById(R.id.btnPark);
            btnNextPage = (Button) view.findViewById(R.id.btnNextPage);
            btnReset = (Button) view.findViewById(R.id.btnReset);
            btnHAC = (Button) view.findViewById(R.id.btnHac);
            imgHornArea = (ImageView) view.findViewById(R.id.imgHornArea);
            tgbtnRightIndicator = (ToggleButton) view.findViewById(R.id.tgbtnRightIndicator);
            tgbtnRightIndicator.setTag("OFF");
            tgbtnRightIndicator.setTextOff("");
            tgbtnRightIndicator.setTextOn("");
            tgbtnRightIndicator.setBackground(drRightIndicatorOff);
            btnHeadLight = (Button) view.findViewById(R.id.btnHeadLight);
            btnRoomLamp = (ToggleButton) view.findViewById(R.id.tgbtnRoomLamp);
            btnExit = (Button) view.findViewById(R.id.btnExit);
        }

        // HAC starts out showing off; the guard lets a layout without the button through, and
        // UpdateTimerValue guards it the same way.
        if(btnHAC != null)
        {
            btnHAC.setBackground(drHillStartAssistControlOff);
        }

        // On trucks the indicator toggles are display-only from the start, and the CheckOFF step
        // in UpdateTimerValue keeps them that way.
        if (AppAttributes.CAR_TYPE == AppAttributes.CarType.TRUCK) {
            tgbtnLeftIndicator.setEnabled(false);
            tgbtnRightIndicator.setEnabled(false);
        }
        // Brake and park are display-only; readings set their images.
        btnBrake.setBackground(drBrakeOff);
        btnBrake.setEnabled(false);
        btnPark.setEnabled(false);

        if (btnSeatBelt != null) {
            btnSeatBelt.setEnabled(false);
        }

        // Adds a white glow to the speed, trip and unit text.
        glowText = new GlowingText(mActivity, mContext, tvSpeed, startGlowRadius, Color.WHITE);
        glowText = new GlowingText(mActivity, mContext, tvTrip, startGlowRadius2, Color.WHITE);
        glowText = new GlowingText(mActivity, mContext, tvKmh, 5, Color.WHITE);
    }

    /**
     * 訂閱元件事件(OnClickListener or OnCheckedChangeListener)
     */
    private void settingComponentEvent() {
        // Feeds the typed number to the throttle gauge as its needle acceleration.
        btnAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field or one that is not a number leaves the needle as it is.
                try {
                    // Concatenating with an empty string turns the Editable into a String; typing
                    // 12.5 passes 12.5f.
                    mTPSGaugeView.setNeedleAcceleration(Float.valueOf("" + edtValue.getText()));
                } catch (NumberFormatException ex) {
                }
            }
        });

        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the menu page through MainActivity's fragment switch, using its shared
                // menuFragment instance.
                MainActivity.getInstance().switchFragment(MainActivity.menuFragment, "menuFragment");
            }
        });

        imgHornArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the horn flag under the horn locker, the same lock UpdateTimerValue holds
                // while it takes the indicators away from the toggles; the toast confirms the tap.
                synchronized (MainActivity.getActHornActiveLocker()) {
                    MainActivity.setIsHornAct(true);
                    Toast.makeText(mContext, "Horn is clicked", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (btnRoomLamp != null) {
            btnRoomLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the room lamp clears MainActivity's room-lamp close flag; the
                    // checked listener below handles the image.
                    MainActivity.setRoomLampCloseOK(false);
                }
            });

            btnRoomLamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SuppressLint({"NewApi", "DefaultLocale"})
                @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reads the toggle's own state; it matches the callback argument, since the
                    // listener fires after the state has changed.
                    if (btnRoomLamp.isChecked()) {
                        btnRoomLamp.setBackground(drRoomLampOn);
                    } else {
                        btnRoomLamp.setBackground(drRoomLampOff);
                    }
                }
            });
        }

        // A ToggleButton flips its checked state and fires its checked listener before this
        // onClick runs, so isChecked below already shows the new state.
        tgbtnRightIndicator.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Starts the red flash on the right, stopping any left flash first, or stops the
                // right flash if it was already running.
                runActRightIndicatorFlash();
                // The tag becomes ON on every tap, including the tap that stops the flash.
                tgbtnRightIndicator.setTag("ON");
                Log.d("VC_BLE_PASSENGER", tgbtnLeftIndicator.getTag().toString());
                // If the left side was tapped earlier, MainActivity's left close flag is cleared
                // as well as the right one.
                if (tgbtnLeftIndicator.getTag().toString().equals("ON")) {
                    MainActivity.setIsLeftIndicatorCloseOK(false);
                }
                MainActivity.setIsRightIndicatorCloseOK(false);
                MainActivity.setIsRightIndicatorButtonOn(true);
                // The image is only set here while MainActivity allows button use of the
                // indicators; UpdateTimerValue withdraws that permission while readings show a lit
                // lamp.
                if (MainActivity.getCanUsingIndicatorFlag()) {
                    if (tgbtnRightIndicator.isChecked()) {
                        tgbtnRightIndicator.setBackground(drRightIndicatorRed);
                        // In this branch the right toggle is checked, so the expression yields
                        // false and the left toggle is unchecked, which runs the left checked
                        // listener and paints it off.
                        tgbtnLeftIndicator.setChecked(tgbtnRightIndicator.isChecked() ? false : true);
                    } else {
                        tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                    }
                }
            }
        });

        // Runs on every checked change, whether from a tap or from setChecked in UpdateTimerValue,
        // and keeps the two toggles from being checked together.
        tgbtnRightIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (tgbtnRightIndicator.isChecked()) {
                    tgbtnRightIndicator.setBackground(drRightIndicatorRed);
                    tgbtnLeftIndicator.setChecked(false);
                } else {
                    tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                }
            }
        });

        // Mirror of the right handler with the sides swapped.
        tgbtnLeftIndicator.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Starts the left flash after stopping any right flash, or stops the left flash on
                // a second tap.
                runActLeftIndicatorFlash();
                tgbtnLeftIndicator.setTag("ON");
                Log.d("VC_BLE_PASSENGER", tgbtnRightIndicator.getTag().toString());
                if (tgbtnRightIndicator.getTag().toString().equals("ON")) {
                    MainActivity.setIsRightIndicatorCloseOK(false);
                }
                MainActivity.setIsLeftIndicatorCloseOK(false);
                MainActivity.setIsLeftIndicatorButtonOn(true);
                if (MainActivity.getCanUsingIndicatorFlag()) {
                    if (tgbtnLeftIndicator.isChecked()) {
                        tgbtnLeftIndicator.setBackground(drLeftIndicatorRed);
                        tgbtnRightIndicator.setChecked(tgbtnLeftIndicator.isChecked() ? false : true);
                    } else {
                        tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                    }
                }
            }
        });
        // Checking the left toggle unchecks the right one, whose own listener then paints it off.
        tgbtnLeftIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (tgbtnLeftIndicator.isChecked()) {
                    tgbtnLeftIndicator.setBackground(drLeftIndicatorRed);
                    tgbtnRightIndicator.setChecked(false);
                } else {
                    tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                }
            }
        });
        if (btnExit != null) {
            // Asks before the app ends: yes ends it, no closes the dialog.
            exitDialog = new AlertDialog.Builder(getActivity()).setMessage("Exit the app?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).create();
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the dialog only if it is not already up, so fast repeated taps open it
                    // once.
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                }
            });
        }

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a memory erase by raising the same MonitorStates flag that onCreate
                // sets.
                MonitorStates.hasEraseMemoryRequest = true;
            }
        });

    }

    /**
     * 車子資料傳遞取得管道
     */
    @SuppressLint("NewApi")
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void UpdateTimerValue(final HashMap<Integer, Integer> vdiDatas, final HashMap<Integer, Float> infoDatas)
    {
        // While the app is paused the readings are dropped and only the 1 ms sleep at the end
        // runs.
        if (!MainActivity.isAppPause) {
            // The pass is queued on the UI thread and reads the caller's map objects when it runs;
            // it also writes keys 6, 7, 13 and 14 back into vdiDatas.
            MainActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // All widget updates in the pass happen under MainActivity's locker.
                    synchronized (MainActivity.getLocker()) {
                        /** 速度表 km/h **/
                        if (vdiDatas.containsKey(1)) {
                            // Speed is scaled by band: up to 50 by 1.07, above 50 to 70 by 1.02,
                            // above 70 to 100 by 0.99, above 100 by 0.98. For example, 40 becomes
                            // 42.8 and shows 43, 60 becomes 61.2 and shows 61, and 120 becomes
                            // 117.6 and shows 118.
                            vssValue = vdiDatas.get(1);
                            if (vssValue <= 30) {
                                vssValue = vssValue * 1.07f;
                            } else if (vssValue > 30 && vssValue <= 50) {
                                vssValue = vssValue * 1.07f;
                            } else if (vssValue > 50 && vssValue <= 70) {
                                vssValue = vssValue * 1.02f;
                            } else if (vssValue > 70 && vssValue <= 100) {
                                vssValue = vssValue * 0.99f;
                            } else if (vssValue > 100) {
                                vssValue = (float) (vssValue * 0.98);
                            }
                            tvSpeed.setText(String.format("%.0f", vssValue));
                            // At 3 or more after scaling, hill-start assist is forced off: key 14
                            // is written as 0, so the HAC step below paints off. A raw 3 gives
                            // 3.21 and triggers it; a raw 2 gives 2.14 and does not.
                            if (vssValue >= 3) {
                                vdiDatas.put(14, 0);
                                // Drawable does not override equals, so this only matches the very
                                // On instance loaded in initDrawable.
                                if (btnHAC != null && btnHAC.getBackground().equals(drHillStartAssistControlOn)) {
                                    btnHAC.setBackground(drHillStartAssistControlOff);
                                }
                            }
                        } else {
                            tvSpeed.setText("0");
                        }

                        /** TPS gauge value 0 ~ 40 **/
                        if (vdiDatas.containsKey(11)) {
                            int tpsCurrentValue = vdiDatas.get(11);
                            // Throttle is capped at 40: a reading of 25 passes through, while 40
                            // or 55 becomes 40f; values below zero are passed unchanged.
                            if (tpsCurrentValue < 40)
                            {
                                mTPSGaugeView.setTargetValue(tpsCurrentValue);
                            } else {
                                mTPSGaugeView.setTargetValue(40f);
                            }
                        }

                        /** 充電燈 **/
                        if (vdiDatas.containsKey(15)) {
                            // The charge state goes into a static flag on TPSGaugeView_4th rather
                            // than onto a button, so it applies to every gauge of that class.
                            if (vdiDatas.get(15) > 0) {
                                TPSGaugeView_4th.isChgON = true;
                            } else {
                                TPSGaugeView_4th.isChgON = false;
                            }
                        }

                        if (vdiDatas.containsKey(3)) {
                            // Any positive key 3 shows park on; zero or a negative value shows
                            // off.
                            if (vdiDatas.get(3) > 0) {
                                btnPark.setBackground(drParkOn);
                            } else {
                                btnPark.setBackground(drParkOff);
                            }
                        }

                        /** 煞車燈 **/
                        if (vdiDatas.containsKey(4)) {
                            // Only an exact 0 shows brake off; any other value, negative included,
                            // shows on.
                            if (vdiDatas.get(4) == 0) {
                                btnBrake.setBackground(drBrakeOff);
                            } else {
                                btnBrake.setBackground(drBrakeOn);
                            }
                        }

                        // Set only when key 13 is exactly 1; it makes the left-and-right checks
                        // below skip the pass.
                        boolean bEmergencyIndicator = false;

                        //若按下危險按鈕
                        if (vdiDatas.containsKey(13) && (vdiDatas.get(13) > 0)) {
                            // Any positive key 13 forces both side keys to the lit value, so the
                            // both-lit logic below applies even when the side readings say
                            // otherwise; on a sedan this writes 0.
                            vdiDatas.put(6, INDICATOR_ON);
                            vdiDatas.put(7, INDICATOR_ON);
                        }

                        //若屬於危險警告燈
                        if (vdiDatas.containsKey(6) && vdiDatas.containsKey(7)) {
                            // With hazard exactly 1, an app flash is stopped on each side whose
                            // tag is ON and MainActivity closes that side's BLE indicator. Then
                            // both toggles are unchecked, disabled and tagged USER, and button use
                            // of the indicators is withdrawn.
                            if (vdiDatas.containsKey(13) && (vdiDatas.get(13) == 1)) { //若確定為hazzard才做以下流程
                                synchronized (MainActivity.getActHornActiveLocker()) {
                                    if (tgbtnRightIndicator.getTag().toString().equals("ON")) {
                                        stopActRightIndicatorFlash();
                                        MainActivity.getInstance().CloseBleRightIndicatorAct();
                                    }
                                    if (tgbtnLeftIndicator.getTag().toString().equals("ON")) {
                                        stopActLeftIndicatorFlash();
                                        MainActivity.getInstance().CloseBleLeftIndicatorAct();
                                    }
                                    IndicatorOn = true;
                                    MainActivity.setCanUsingIndicatorFlag(false);
                                    tgbtnLeftIndicator.setChecked(false);
                                    tgbtnRightIndicator.setChecked(false);
                                    tgbtnLeftIndicator.setEnabled(false);
                                    tgbtnRightIndicator.setEnabled(false);
                                    tgbtnLeftIndicator.setTag("USER");
                                    tgbtnRightIndicator.setTag("USER");
                                    bEmergencyIndicator = true;
                                }
                            }
                            // Reached when key 13 is missing or not 1; a value of 2, for example,
                            // has already lit both sides above and lands in the both-lit branch.
                            if (!bEmergencyIndicator) { //若屬於車網上傳左與右同時On的訊號
                                if (vdiDatas.get(6) == INDICATOR_ON && vdiDatas.get(7) == INDICATOR_ON) {
                                    // Both sides lit is treated as hazard: key 13 is rewritten to
                                    // 1 so the blink step below flashes the pair together, while
                                    // the toggles keep their check state and tags.
                                    vdiDatas.put(13, 1);
                                    IndicatorOn = true;
                                    MainActivity.setCanUsingIndicatorFlag(false);
                                    tgbtnLeftIndicator.setEnabled(false);
                                    tgbtnRightIndicator.setEnabled(false);
                                } else if (vdiDatas.get(6) == INDICATOR_ON || vdiDatas.get(7) == INDICATOR_ON) { //若其中一顆為開啟狀態，即判斷為使用者開啟
                                    // With exactly one side lit, any running app flash is stopped,
                                    // MainActivity's act flags for both sides are cleared, and
                                    // both toggles are unchecked, disabled and tagged USER.
                                    synchronized (MainActivity.getActHornActiveLocker()) {
                                        if (tgbtnRightIndicator.getTag().toString().equals("ON")) {
                                            stopActRightIndicatorFlash();
                                            MainActivity.Instance.CloseBleRightIndicatorAct();
                                        }
                                        if (tgbtnLeftIndicator.getTag().toString().equals("ON")) {
                                            stopActLeftIndicatorFlash();
                                            MainActivity.Instance.CloseBleLeftIndicatorAct();
                                        }
                                        MainActivity.setIsLeftIndicatorAct(false);
                                        MainActivity.setIsRightIndicatorAct(false);
                                        tgbtnLeftIndicator.setTag("USER");
                                        tgbtnRightIndicator.setTag("USER");
                                        tgbtnLeftIndicator.setChecked(false);
                                        tgbtnRightIndicator.setChecked(false);
                                        tgbtnLeftIndicator.setEnabled(false);
                                        tgbtnRightIndicator.setEnabled(false);
                                    }
                                    MainActivity.setCanUsingIndicatorFlag(false); //關閉BLE鍵位使用權
                                    IndicatorOn = true;
                                    if (vdiDatas.containsKey(13)) {
                                        // At this point key 13 can only be 0 or below, since a
                                        // positive value would have lit both sides above; zeroing
                                        // it sends the blink step down the per-side branch.
                                        vdiDatas.put(13, 0);
                                    }
                                }
                            }
                        }

                        /** 方向燈燈號 **/
                        if (vdiDatas.containsKey(13) && (vdiDatas.get(13) == 1)) {
                            // During hazard both per-side timers and phases are cleared, and the
                            // pair blinks on indicatorAllTimer alone.
                            indicatorLeftTimer.reset();
                            indicatorRightTimer.reset();
                            bLeftFlashOn = false;
                            bRightFlashOn = false;

                            // A reading of exactly 0 ms on the timer starts a blink cycle with
                            // both sides green.
                            if (indicatorAllTimer.getElapsedTime().getElapsedRealtimeMillis() == 0) {
                                bAllFlashOn = true;

                                tgbtnLeftIndicator.setBackground(drLeftIndicatorGreen);
                                tgbtnRightIndicator.setBackground(drRightIndicatorGreen);
                            }

                            // Phases flip only on a pass that finds more than 333 ms elapsed, and
                            // that pass repaints nothing, so the new phase is painted on the next
                            // pass. For example, with passes at 0, 100, 200, 300 and 400 ms, the
                            // first four paint green, and the one at 400 flips to off and resets
                            // the timer.
                            long blinkingTime = indicatorAllTimer.getElapsedTime().getElapsedRealtimeMillis();
                            if (blinkingTime > blinkingTimeMilliSec) {
                                Log.d(ClassName, "All blinkingTime = " + blinkingTime);
                                bAllFlashOn = !bAllFlashOn;
                                indicatorAllTimer.reset();
                            } else {
                                if (bAllFlashOn) {
                                    tgbtnLeftIndicator.setBackground(drLeftIndicatorGreen);
                                    tgbtnRightIndicator.setBackground(drRightIndicatorGreen);
                                } else {
                                    tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                                    tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                                }
                            }
                        } else {
                            // Without hazard the shared timer is reset, and each side blinks on
                            // its own timer from keys 6 and 7.
                            indicatorAllTimer.reset();
                            if (vdiDatas.containsKey(6)) {
                                if (vdiDatas.get(6) == INDICATOR_ON) {
                                    // On the left, a 0 ms reading starts the side green with its
                                    // phase on and also resets the left timer.
                                    if (indicatorLeftTimer.getElapsedTime().getElapsedRealtimeMillis() == 0) {
                                        bLeftFlashOn = true;
                                        indicatorLeftTimer.reset();
                                        tgbtnLeftIndicator.setBackground(drLeftIndicatorGreen);
                                    }

                                    // Same flip rule as the hazard pair: past 333 ms the phase
                                    // flips and the timer resets, otherwise the current phase is
                                    // painted.
                                    long blinkingTime = indicatorLeftTimer.getElapsedTime().getElapsedRealtimeMillis();
                                    if (blinkingTime > blinkingTimeMilliSec) {
                                        Log.d(ClassName, "Left blinkingTime = " + blinkingTime);
                                        bLeftFlashOn = !bLeftFlashOn;
                                        indicatorLeftTimer.reset();
                                    } else {
                                        if (bLeftFlashOn) {
                                            tgbtnLeftIndicator.setBackground(drLeftIndicatorGreen);
                                        } else {
                                            tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                                        }
                                    }

                                } else {
                                    // An unlit left side is painted off only while either side's
                                    // phase flag is set, so idle passes leave the image alone.
                                    if (bLeftFlashOn || bRightFlashOn) {
                                        bLeftFlashOn = false;
                                        tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                                    }
                                }
                            }

                            if (vdiDatas.containsKey(7)) {
                                if (vdiDatas.get(7) == INDICATOR_ON) {
                                    // Unlike the left side, the right timer is not reset when it
                                    // reads 0 ms.
                                    if (indicatorRightTimer.getElapsedTime().getElapsedRealtimeMillis() == 0) {
                                        bRightFlashOn = true;
                                        tgbtnRightIndicator.setBackground(drRightIndicatorGreen);
                                    }
                                    long blikingTime = indicatorRightTimer.getElapsedTime().getElapsedRealtimeMillis();
                                    if (blikingTime > blinkingTimeMilliSec) {
                                        Log.d(ClassName, "Right blikingTime = " + blikingTime);
                                        bRightFlashOn = !bRightFlashOn;
                                        indicatorRightTimer.reset();
                                    } else {
                                        if (bRightFlashOn) {
                                            tgbtnRightIndicator.setBackground(drRightIndicatorGreen);
                                        } else {
                                            tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                                        }
                                    }
                                } else {
                                    // Mirrors the left side: painted off only while either phase
                                    // flag is set.
                                    if (bLeftFlashOn || bRightFlashOn) {
                                        bRightFlashOn = false;
                                        tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                                    }
                                }
                            }
                        }

                        //CheckOFF
                        if (vdiDatas.containsKey(6) && vdiDatas.containsKey(7)) {
                            // Both buttons are re-enabled only once both lamps are reported off
                            // after an indicator episode, and only on passenger cars, which may
                            // then drive the indicators again. Trucks stay disabled, which
                            // matches initComponent.
                            if (vdiDatas.get(6) == INDICATOR_OFF && vdiDatas.get(7) == INDICATOR_OFF && IndicatorOn) {
                                tgbtnRightIndicator.setBackground(drRightIndicatorOff);
                                tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
                                if (AppAttributes.CAR_TYPE == AppAttributes.CarType.PASSENGER_CAR) {
                                    tgbtnLeftIndicator.setEnabled(true);
                                    tgbtnRightIndicator.setEnabled(true);
                                    MainActivity.setCanUsingIndicatorFlag(true);
                                } else {
                                    tgbtnLeftIndicator.setEnabled(false);
                                    tgbtnRightIndicator.setEnabled(false);
                                }

                                // Clearing IndicatorOn makes this block run once per episode, and
                                // the phase flags are cleared so no side keeps a stale phase.
                                IndicatorOn = false;
                                bLeftFlashOn = false;
                                bRightFlashOn = false;
                            }
                        }

                        /** 安全帶 **/
                        if (vdiDatas.containsKey(9) && btnSeatBelt != null) {
                            if (vdiDatas.get(9) == 0) {
                                btnSeatBelt.setBackground(drSeatOff);
                            } else {
                                btnSeatBelt.setBackground(drSeatOn);
                            }
                        }

                        /** HAC **/
                        if (btnHAC != null) {
                            if (vdiDatas.containsKey(14)) {
                                if (vdiDatas.get(14) > 0) {
                                    btnHAC.setBackground(drHillStartAssistControlOn);
                                } else {
                                    btnHAC.setBackground(drHillStartAssistControlOff);
                                }
                            }
                        }

                        if (btnHeadLight != null) {
                            if (vdiDatas.containsKey(12)) {
                                if (vdiDatas.get(12) == 0) {
                                    btnHeadLight.setBackground(drHightLampOff);
                                } else {
                                    btnHeadLight.setBackground(drHightLampOn);
                                }
                            }
                        }

                        /** 行駛里程數 km **/
                        if (infoDatas != null) {
                            // Trip distance is shown with one decimal, so 12.34 shows 12.3; a null
                            // infoDatas leaves the text as it was.
                            if (infoDatas.containsKey(3900)) {
                                tvTrip.setText(String.format("%.01f", infoDatas.get(3900)));
                            } else {
                                tvTrip.setText("0.0");
                            }
                        }

                        /** 判斷RoomLamp按鈕是否為null的狀態 **/
                        if (btnRoomLamp == null) {
                            // MainActivity is told whether the room-lamp toggle exists and, if it
                            // does, its checked state.
                            MainActivity.setBtnRoomLampNullStatus(true);
                        } else {
                            MainActivity.setBtnRoomLampNullStatus(false);
                            MainActivity.setBtnRoomLampIsChecked(btnRoomLamp.isChecked());
                        }
                        /** 判斷LeftIndicator 與 RightIndicator的觸發警示 **/
                        MainActivity.setBtnLeftIndicatorIsChecked(tgbtnLeftIndicator.isChecked());
                        // Both indicator check states are reported back to MainActivity on every
                        // pass.
                        MainActivity.setBtnRightIndicatorIsChecked(tgbtnRightIndicator.isChecked());
                    }
                }
            });
            // The calling thread, not the UI thread, then waits 100 ms after queueing the pass.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Runs on every call, paused or not, adding 1 ms; an interrupt is only printed.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 取得目前時間
     */
    public String getCurrentTime() {
        // Formats the current time with the shared HH:mm pattern, for example 14:05.
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    /**
     * 取得左方向燈元件
     *
     * @return tgbtnLeftIndicator
     */
    public ToggleButton getLeftIndicatorButton() {
        // Null until onCreateView has run initComponent.
        return tgbtnLeftIndicator;
    }

    /**
     * 取得右方向燈元件
     *
     * @return tgbtnRightIndicator
     */
    public ToggleButton getRightIndicatorButton() {
        // Set during onCreateView, like the left getter.
        return tgbtnRightIndicator;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again asks the monitor for info data under MonitorStates.LOCKER; hiding
        // changes no state.
        if (!hidden) {
            synchronized (MonitorStates.LOCKER) {
                MonitorStates.hasInfoDataRequest = true;
            }
        } else {
            synchronized (MonitorStates.LOCKER) {
            }
        }
    }

    /**
     * 按下Act Left Indicator後的啟動
     */
    private boolean isActLeftIndicatorPressed = false;
    /**
     * The pressed flag tracks whether the left flash loop is running; the flash flag is its
     * current phase, true for red.
     */
    private boolean isActLeftIndicatorFlash = true;

    /**
     * Resets the shared flash timer and posts the left loop with no delay; the phase starts true,
     * so the first frame is red.
     */
    private void startActLeftIndicatorFlash() {
        isActLeftIndicatorPressed = true;
        isActLeftIndicatorFlash = true;
        actIndicatorFlashTimer.reset();
        indicatorActHandler.postDelayed(runActLeftIndicatorFlashThread, 0);
    }

    /**
     * 關閉Act Left Indicator閃爍
     */
    public void stopActLeftIndicatorFlash() {
        // Removes the pending left loop, paints the left toggle off and resets and stops the
        // shared timer; when called from the UI thread, as UpdateTimerValue's pass does,
        // runOnUiThread applies the off image at once.
        isActLeftIndicatorPressed = false;
        indicatorActHandler.removeCallbacks(runActLeftIndicatorFlashThread);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
            }
        });
        actIndicatorFlashTimer.reset();
        actIndicatorFlashTimer.stop();
    }

    /**
     * Handles a left tap: the first tap stops any right flash and starts the left one, and the
     * next tap stops it.
     */
    private void runActLeftIndicatorFlash() {
        if (!isActLeftIndicatorPressed) {
            stopActRightIndicatorFlash();
            startActLeftIndicatorFlash();
        } else {
            stopActLeftIndicatorFlash();
        }
    }

    private boolean isActRightIndicatorPressed = false;
    /**
     * The same pair of flags for the right loop.
     */
    private boolean isActRightIndicatorFlash = true;

    /**
     * Right counterpart of startActLeftIndicatorFlash, using the same timer.
     */
    private void startActRightIndicatorFlash() {
        isActRightIndicatorPressed = true;
        isActRightIndicatorFlash = true;
        actIndicatorFlashTimer.reset();
        indicatorActHandler.postDelayed(runActRightIndicatorFlashThread, 0);
    }

    /**
     * 關閉Act Right Indicator閃爍
     */
    public void stopActRightIndicatorFlash() {
        // Right counterpart of stopActLeftIndicatorFlash; it also resets and stops the timer the
        // left loop uses.
        isActRightIndicatorPressed = false;
        indicatorActHandler.removeCallbacks(runActRightIndicatorFlashThread);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tgbtnRightIndicator.setBackground(drRightIndicatorOff);
            }
        });
        actIndicatorFlashTimer.reset();
        actIndicatorFlashTimer.stop();
    }

    /**
     * Stopping the left flash before starting the right one keeps a single loop on the shared
     * timer.
     */
    private void runActRightIndicatorFlash() {
        if (!isActRightIndicatorPressed) {
            stopActLeftIndicatorFlash();
            startActRightIndicatorFlash();
        } else {
            stopActRightIndicatorFlash();
        }

    }

    /**
     * The flash loops and their timer re-post themselves, so they end with the page.
     */
    @Override
    public void onDestroy() {
        indicatorActHandler.removeCallbacks(runActLeftIndicatorFlashThread);
        indicatorActHandler.removeCallbacks(runActRightIndicatorFlashThread);
        actIndicatorFlashTimer.stop();
        super.onDestroy();
    }

    /**
     * The handler uses the looper of the thread that creates the fragment, and both flash loops
     * run there.
     */
    private Handler indicatorActHandler = new Handler();
    /**
     * One timer serves both flash loops; the runAct methods stop one side before starting the
     * other, so the two loops never use it at the same time.
     */
    private StopwatchFull actIndicatorFlashTimer = new StopwatchFull();

    /**
     * Each pass calls start on the timer, flips the phase once more than 333 ms has passed and
     * resets the timer, paints red or off, then posts itself again with no delay, so it runs again
     * as soon as the looper reaches it until removeCallbacks drops it.
     */
    private Runnable runActLeftIndicatorFlashThread = new Runnable() {
        @Override
        public void run() {
            actIndicatorFlashTimer.start();
            if (actIndicatorFlashTimer.getTimeMillisecs() > blinkingTimeMilliSec) {
                isActLeftIndicatorFlash = !isActLeftIndicatorFlash;
                actIndicatorFlashTimer.reset();
            }
            if (isActLeftIndicatorFlash) {
                tgbtnLeftIndicator.setBackground(drLeftIndicatorRed);
            } else {
                tgbtnLeftIndicator.setBackground(drLeftIndicatorOff);
            }

            indicatorActHandler.postDelayed(this, 0);
        }
    };

    /**
     * Right loop, the same as the left one but painting the right toggle.
     */
    private Runnable runActRightIndicatorFlashThread = new Runnable() {
        @Override
        public void run() {
            actIndicatorFlashTimer.start();
            if (actIndicatorFlashTimer.getTimeMillisecs() > blinkingTimeMilliSec) {
                isActRightIndicatorFlash = !isActRightIndicatorFlash;
                actIndicatorFlashTimer.reset();
            }
            if (isActRightIndicatorFlash) {
                tgbtnRightIndicator.setBackground(drRightIndicatorRed);
            } else {
                tgbtnRightIndicator.setBackground(drRightIndicatorOff);
            }

            indicatorActHandler.postDelayed(this, 0);
        }
    };
}

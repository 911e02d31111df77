/*
 * Shows a truck trip's results: distance, fuel used, average consumption, CO2, idle and total
 * time, and warning counts with their rates per distance. Values come from two places. In dynamic
 * mode, UpdateTimerValue receives live maps keyed by numeric codes and writes to the views on the
 * UI thread. Otherwise setUiDatas reads SQLite ResultTable rows, either for the static resultValue
 * or for a date picked from a popup built from the current driver's UserTable rows.
 * onHiddenChanged reloads driver name and vehicle number from the shared UserValue and then
 * refreshes the stored values, and the static fields are shared by every instance.
 */
package icm.com.tw.vcble.fragment.truck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import icm.com.tw.util.sqlite.DBHelper;
import icm.com.tw.util.sqlite.values.TruckResultValue;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcble.ui.truck.SpinnerAdapter;
import icm.com.tw.vcble.ui.truck.SpinnerDate;
import icm.com.tw.vcpassengercarble.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ResultsFragment extends Fragment {

    /**
     * In DYNAMIC_SHOW_MODE the date label is disabled and live updates fill the numbers; in
     * STATIC_SHOW_MODE the label is enabled and opens a popup of stored trips.
     */
    public enum ShowMode {
        STATIC_SHOW_MODE, DYNAMIC_SHOW_MODE
    }

    private View view;
    /**
     * Set in onCreate so the Back click listener can hide this fragment.
     */
    private ResultsFragment instance;
    private Button btnBack;
    private TextView tvAccelPercent;
    private TextView tvIdleHour, tvIdleMinute, tvIdleSeconds;
    private TextView tvTotalHour, tvTotalMinute, tvTotalSeconds;
    private TextView tvAvgVss, tvVssCount;
    private TextView tvAvgAccel, tvAccelCount;
    private TextView tvAvgRpm, tvRpmCount;
    private TextView tvAvgIdle, tvIdleCount;
    private TextView tvDistance, tvConsumption, tvAvgConsumption;
    private TextView tvStartTime, tvEndTime, tvCO2;
    private TextView tvDate;
    private TextView tvTime;
    /**
     * Read by setUiDatas and by every live update, so a change through setShowMode takes effect on
     * the next of either.
     */
    private ShowMode showMode = ShowMode.DYNAMIC_SHOW_MODE;
    private TextView tvVID, tvDriverName;
    private ImageView imgClassDate;
    private SpinnerDate mSpinerPopWindow;
    private SpinnerAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It first holds the array_name resource strings;
     * updatePopupList replaces them with created_date values whose indexes line up with
     * resultTableRefs.
     */
    private List<String> mListType = new ArrayList<String>();
    /**
     * Captured once when the fragment is constructed; onHiddenChanged reads user_name and
     * vehicle_number from it.
     */
    private UserValue userValue = SettingTableFragment.getUserValue();
    /**
     * Empty until onHiddenChanged fills them; initComponent writes them to the views only when
     * non-empty, and driverName filters the popup query.
     */
    private String vid = "", driverName = "";
    private long idleTime = 0, totalTime = 0;
    /**
     * tmpDate is created once with the fragment, so the date label shows the construction date,
     * not the time of each refresh.
     */
    private Date startDate = null, endDate = null, tmpDate = new Date();
    /**
     * Filled by setTotalTimeText; setIdleTimeText reads idleTimeStr and treats a non-empty
     * totalTimeStr as proof that a row was loaded.
     */
    private String startDateStr = "", endDateStr = "", totalTimeStr = "", idleTimeStr = "";
    /**
     * Running live values that persist between updates: if an update lacks key 3900, the previous
     * distance is still used as the divisor for the warning rates, and fuelConsumption feeds both
     * average consumption and CO2.
     */
    float fuelConsumption = 0, distance = 0, avgConsumption = 0;
    /**
     * Multiplier applied to live fuel consumption (key 3901); at 1.000 the value is unchanged, and
     * being static it is shared by every instance.
     */
    public static float Kf3 = (float) 1.000;

    /**
     * Static, so set once through setResultValue for all instances; while null, setTotalTimeText
     * and setOtherText do nothing.
     */
    private static TruckResultValue resultValue = null;
    /**
     * Latest maps stored by UpdateTimerValue: freezeData holds warning counts under keys 3100 to
     * 3103, and infoData holds distance (3900) and fuel (3901).
     */
    private static HashMap<Integer, Integer> freezeData = null;
    private static HashMap<Integer, Float> infoData = null;

    /**
     * dateFormat feeds the date label and timeFormat the live start and end times.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final SimpleDateFormat totalTimeFormat = new SimpleDateFormat("mm:ss");

    /**
     * After updatePopupList, entry i holds the result_table_ref stored with created_date entry i
     * of mListType; the popup item listener relies on this pairing by index.
     */
    private ArrayList<String> resultTableRefs = new ArrayList<String>();

    /**
     * Two-decimal format for live values, e.g. 12.3456 becomes "12.35".
     */
    private final String floatValFormat = "%.02f", intValFormat = "%d";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Marks this page as current in MainActivity; the Back button sets it back to
        // Monitor_Main.
        MainActivity.CurrentPage = MainActivity.PageName.Result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters: initComponent looks views up in the inflated view, and
        // settingComponentEvent needs btnBack, tvDate and the popup that initComponent creates.
        initView(inflater, container);
        initComponent(view);
        settingComponentEvent();
        return view;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.truck_asus_1280_800_results_fragment, container, false);

    }

    /**
     * Rebuilds the date popup from every distinct created_date and result_table_ref pair for the
     * current driver, but only once the adapter and popup exist. With no rows, the label shows
     * tmpDate and is disabled, so it cannot be clicked to open the popup.
     */
    private void updatePopupList() {
        resultTableRefs.clear();
        if (mAdapter != null && mSpinerPopWindow != null) {
            mListType.clear();
            DBHelper dbHelper = MainActivity.getDBHelper();
            // sqlEscapeString quotes the name and doubles any single quote, e.g. O'Neil becomes
            // 'O''Neil'; a null driverName becomes the text 'null' through String.valueOf.
            String sqlQueryCmd = "SELECT DISTINCT created_date,result_table_ref FROM UserTable WHERE user_name = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(driverName));
            Cursor cursor = dbHelper.query(sqlQueryCmd);
            cursor.getCount();
            if (cursor.getCount() > 0) {
                if (tvDate != null) {
                    tvDate.setText(dateFormat.format(tmpDate));
                    tvDate.setEnabled(true);
                }
                // The do/while reads the row before calling moveToNext, which works only because
                // the count check guarantees moveToFirst lands on a row.
                cursor.moveToFirst();
                do {
                    mListType.add(cursor.getString(0));
                    resultTableRefs.add(cursor.getString(1));
                } while (cursor.moveToNext());
                // The list was changed in place, so the adapter is notified before refreshData is
                // handed the same list.
                mAdapter.notifyDataSetChanged();
                mAdapter.refreshData(mListType, 0);
            } else {
                if (tvDate != null) {
                    tvDate.setText(dateFormat.format(tmpDate));
                    tvDate.setEnabled(false);
                }
            }
            cursor.close();
        }
    }

    /**
     * Finds every view, seeds the popup with resource names, builds the adapter and popup, writes
     * any known vehicle and driver, and then fills the values.
     */
    private void initComponent(View view) {

        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvVID = (TextView) view.findViewById(R.id.tvVID);
        tvDriverName = (TextView) view.findViewById(R.id.tvDriverName);

        String[] names = getResources().getStringArray(R.array.array_name);
        for (int i = 0; i < names.length; i++) {
            mListType.add(names[i]);
        }

        mAdapter = new SpinnerAdapter(getActivity(), mListType);
        mAdapter.refreshData(mListType, 0);

        // Requires array_name to hold at least one entry; this placeholder stays until setUiDatas
        // sets the date text.
        tvDate.setText(names[0]);
        mSpinerPopWindow = new SpinnerDate(getActivity());
        mSpinerPopWindow.setAdapter(mAdapter);
        btnBack = (Button) view.findViewById(R.id.btnBack);

        // An empty string means onHiddenChanged has not run yet, so the layout's own text is kept.
        if (!vid.equals("")) {
            tvVID.setText(vid);
        }
        if (!driverName.equals("")) {
            tvDriverName.setText(driverName);
        }

        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvConsumption = (TextView) view.findViewById(R.id.tvConsumption);
        tvAvgConsumption = (TextView) view.findViewById(R.id.tvAverageConsumption);
        tvAccelPercent = (TextView) view.findViewById(R.id.tvAccelPercent);
        tvIdleHour = (TextView) view.findViewById(R.id.tvIdleHour);
        tvIdleMinute = (TextView) view.findViewById(R.id.tvIdleMinute);
        tvIdleSeconds = (TextView) view.findViewById(R.id.tvIdleSeconds);
        tvTotalHour = (TextView) view.findViewById(R.id.tvTotalHour);
        tvTotalMinute = (TextView) view.findViewById(R.id.tvTotalMinute);
        tvTotalSeconds = (TextView) view.findViewById(R.id.tvTotalSeconds);
        tvAvgVss = (TextView) view.findViewById(R.id.tvAvgVss);
        tvVssCount = (TextView) view.findViewById(R.id.tvVssCount);
        tvAvgAccel = (TextView) view.findViewById(R.id.tvAvgAccel);
        tvAccelCount = (TextView) view.findViewById(R.id.tvAccelCount);
        tvAvgRpm = (TextView) view.findViewById(R.id.tvAvgRpm);
        tvRpmCount = (TextView) view.findViewById(R.id.tvRpmCount);
        tvAvgIdle = (TextView) view.findViewById(R.id.tvAvgIdle);
        tvIdleCount = (TextView) view.findViewById(R.id.tvIdleCount);
        tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
        tvCO2 = (TextView) view.findViewById(R.id.tvCO2);

        // Runs last because its helpers skip any view reference that is still null; calling it
        // earlier would leave the labels unfilled.
        setUiDatas();
    }

    private void settingComponentEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = (ResultsFragment.this).getActivity()
                        .getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The gauges fragment is added only the first time, because adding a fragment that
                // is already added throws IllegalStateException.
                if (!MainActivity.gauges_fragment.isAdded())
                    fragmentTransaction.add(R.id.framelayout, MainActivity.gauges_fragment,
                            "GAUGES_FRAGMENT");
                fragmentTransaction.show(MainActivity.gauges_fragment);
                // Hiding rather than removing keeps this fragment and its views alive, so a later
                // show triggers onHiddenChanged, which refreshes them.
                fragmentTransaction.hide(instance);
                fragmentTransaction.commit();
                MainActivity.CurrentPage = MainActivity.PageName.Monitor_Main;
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow();
            }
        });

        mSpinerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Selecting an entry shows that date and loads the result row whose ref sits at
                // the same index in resultTableRefs.
                if (pos >= 0 && pos <= mListType.size()) {
                    String value = mListType.get(pos);
                    tvDate.setText(value.toString());
                    setUiDatas(value.toString(), resultTableRefs.get(pos));
                }
            }
        });
    }

    /**
     * Loads one stored trip in two steps. It first takes vehicle_number from any UserTable row
     * with this created_date. Only if that row exists does it read the ResultTable row for
     * resultTableRef and fill every field; otherwise nothing else changes.
     */
    void setUiDatas(String createdDate, String resultTableRef) {
        DBHelper dbHelper = MainActivity.getDBHelper();
        String sqlQueryVIDCmd = "SELECT DISTINCT vehicle_number FROM UserTable WHERE created_date = '"
                + createdDate + "'";
        Cursor cursor = dbHelper.query(sqlQueryVIDCmd);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            tvVID.setText(cursor.getString(cursor.getColumnIndex("vehicle_number")));
            // Closed before the variable is reused; the close at the end of the method then
            // handles the second cursor, or this one if no row was found.
            cursor.close();
            String sqlQueryResultCmd = "SELECT DISTINCT result_start_time, result_end_time, result_total_time, result_distance, result_fuel_consumption, result_fuel_rate, result_accel_off_rate, result_idle_time, result_co2, total_vehicle_warning_times, total_accel_warning_times, total_rpm_warning_times, total_idle_warning_times, avg_vehicle_warning_times, avg_accel_warning_times, avg_rpm_warning_times, avg_idle_warning_times FROM ResultTable WHERE result_table_id = '"
                    + resultTableRef + "'";
            cursor = dbHelper.query(sqlQueryResultCmd);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String tmpStr = cursor.getString(cursor.getColumnIndex("result_start_time"));
                tvStartTime.setText(tmpStr);
                tmpStr = cursor.getString(cursor.getColumnIndex("result_end_time"));
                tvEndTime.setText(tmpStr);

                // Three parts are read as H:M:S; anything else is taken as M:S with the hour shown
                // as "00", e.g. "05:30" shows 00, 05 and 30.
                String[] tempTime = cursor.getString(
                        cursor.getColumnIndex("result_total_time")).split(":");
                if (tempTime.length == 3) {
                    tvTotalHour.setText(tempTime[0]);
                    tvTotalMinute.setText(tempTime[1]);
                    tvTotalSeconds.setText(tempTime[2]);
                } else {
                    tvTotalHour.setText("00");
                    tvTotalMinute.setText(tempTime[0]);
                    tvTotalSeconds.setText(tempTime[1]);
                }

                tmpStr = cursor.getString(cursor.getColumnIndex("result_distance"));
                // Stored values are text parsed as float, so a non-numeric value throws
                // NumberFormatException and a null column throws NullPointerException, ending the
                // fill part way through.
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvDistance.setText(tmpStr);

                tmpStr = cursor.getString(cursor.getColumnIndex("result_fuel_consumption"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvConsumption.setText(tmpStr);

                tmpStr = cursor.getString(cursor.getColumnIndex("result_fuel_rate"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAvgConsumption.setText(tmpStr);

                tmpStr = cursor.getString(cursor.getColumnIndex("result_accel_off_rate"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAccelPercent.setText(tmpStr);

                tempTime = cursor.getString(cursor.getColumnIndex("result_idle_time"))
                        .split(":");
                if (tempTime.length == 3) {
                    tvIdleHour.setText(tempTime[0]);
                    tvIdleMinute.setText(tempTime[1]);
                    tvIdleSeconds.setText(tempTime[2]);
                } else {
                    tvIdleHour.setText("00");
                    tvIdleMinute.setText(tempTime[0]);
                    tvIdleSeconds.setText(tempTime[1]);
                }

                tmpStr = cursor.getString(cursor.getColumnIndex("result_co2"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvCO2.setText(tmpStr);

                tmpStr = cursor.getString(cursor
                        .getColumnIndex("avg_vehicle_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAvgVss.setText(tmpStr);

                tmpStr = cursor.getString(cursor
                        .getColumnIndex("avg_accel_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAvgAccel.setText(tmpStr);

                tmpStr = cursor
                        .getString(cursor.getColumnIndex("avg_rpm_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAvgRpm.setText(tmpStr);

                tmpStr = cursor.getString(cursor
                        .getColumnIndex("avg_idle_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAvgIdle.setText(tmpStr);

                // Counts are formatted as floats here, so a stored 4 shows as "4.00", unlike the
                // live view, which shows plain integers.
                tmpStr = cursor.getString(cursor.getColumnIndex("total_vehicle_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvVssCount.setText(tmpStr);

                tmpStr = cursor.getString(cursor.getColumnIndex("total_accel_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvAccelCount.setText(tmpStr);

                tmpStr = cursor
                        .getString(cursor.getColumnIndex("total_rpm_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvRpmCount.setText(tmpStr);

                tmpStr = cursor.getString(cursor.getColumnIndex("total_idle_warning_times"));
                tmpStr = String.format("%.02f", Float.parseFloat(tmpStr));
                tvIdleCount.setText(tmpStr);
                
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void showSpinWindow() {
        Log.d("", "showSpinWindow");
        // Matches the popup width to the label so the dropdown lines up beneath it.
        mSpinerPopWindow.setWidth(tvDate.getWidth());
        mSpinerPopWindow.showAsDropDown(tvDate);
    }

    /**
     * Reads start, end, idle and total time for resultValue's result_table_id into the string
     * fields, then shows start, end and total. Unlike setUiDatas(String, String), the total time
     * here is split with no M:S fallback, so it expects three parts. With no row, the fields keep
     * their previous values.
     */
    private void setTotalTimeText() {
        if (null != resultValue) {
            DBHelper dbHelper = MainActivity.getDBHelper();
            dbHelper.getReadableDatabase();
            String sql = "SELECT result_start_time, result_end_time,result_idle_time,result_total_time from ResultTable WHERE result_table_id ='"
                    + resultValue.getContent("result_table_id") + "'";
            Cursor cursor = dbHelper.query(sql);

            if (cursor.getCount() <= 0) {
                cursor.close();
            } else {

                cursor.moveToFirst();
                startDateStr = cursor.getString(0);
                endDateStr = cursor.getString(1);
                idleTimeStr = cursor.getString(2);
                totalTimeStr = cursor.getString(3);
                cursor.close();

                // Both timestamps must be present before any label is changed.
                if (null != startDateStr && null != endDateStr) {
                    if (null != tvStartTime) {
                        tvStartTime.setText(startDateStr);
                    }
                    if (null != tvEndTime) {
                        tvEndTime.setText(endDateStr);
                    }

                    if (null != totalTimeStr) {
                        if (null != tvTotalHour) {
                            String[] tmpDateTime = totalTimeStr.split(":");
                            tvTotalHour.setText("" + tmpDateTime[0]);
                            tvTotalMinute.setText("" + tmpDateTime[1]);
                            tvTotalSeconds.setText("" + tmpDateTime[2]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after setTotalTimeText, whose string fields it reads. It parses idleTimeStr as
     * H:M:S and pads each part to two digits, e.g. "1:5:9" shows 01, 05 and 09, while an hour of
     * 123 shows as is.
     */
    private void setIdleTimeText() {
        if (!totalTimeStr.equals("")) {
            String[] idleTimeStrs = idleTimeStr.split(":");
            int seconds = Integer.valueOf(idleTimeStrs[2]);
            int minutes = Integer.valueOf(idleTimeStrs[1]);
            int hours = Integer.valueOf(idleTimeStrs[0]);
            if (null != tvIdleHour) {
                String s = hours < 10 ? String.format("%02d", hours) : "" + hours;
                tvIdleHour.setText(s);
            }

            if (null != tvIdleMinute) {
                tvIdleMinute.setText("" + String.format("%02d", minutes));
            }
            if (null != tvIdleSeconds) {
                tvIdleSeconds.setText("" + String.format("%02d", seconds));
            }

            if (null != tvAccelPercent) {
                // Uses MainActivity.getIdlePercent() rather than the stored accel-off rate,
                // rounded to a whole number, e.g. 12.6 shows "13".
                tvAccelPercent
                        .setText(String.format("%.0f", MainActivity.getIdlePercent()));
            }

        }
    }

    /**
     * Fills distance, fuel, warning counts, averages and CO2 for resultValue's row, using two
     * decimals throughout.
     */
    private void setOtherText() {
        if (null != resultValue) {
            DBHelper dbHelper = MainActivity.getDBHelper();
            dbHelper.getReadableDatabase();
            String sql = "SELECT result_distance,result_fuel_consumption,result_fuel_rate,total_vehicle_warning_times,total_accel_warning_times,total_rpm_warning_times,total_idle_warning_times,avg_vehicle_warning_times,avg_accel_warning_times,avg_rpm_warning_times,avg_idle_warning_times,result_co2 from ResultTable WHERE result_table_id ='"
                    + resultValue.getContent("result_table_id") + "'";
            // Columns are read by position in SELECT order (0 is distance, 11 is CO2), so editing
            // the column list means shifting every index below.
            Cursor cursor = dbHelper.query(sql);

            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            } else {
                cursor.moveToFirst();
                if (null != tvDistance) {
                    double value = Float.valueOf(cursor.getString(0)).floatValue();
                    tvDistance.setText(String.format("%.02f", value));
                }
                if (null != tvConsumption) {
                    double value = Float.valueOf(cursor.getString(1)).floatValue();
                    tvConsumption.setText(String.format("%.02f", value));
                }
                if (null != tvAvgConsumption) {
                    double value = Float.valueOf(cursor.getString(2)).floatValue();
                    tvAvgConsumption.setText(String.format("%.02f", value));
                }

                if(null != tvVssCount){
                    double value = Float.valueOf(cursor.getString(3)).floatValue();
                    tvVssCount.setText(String.format("%.02f", value));
                }
                if(null != tvAccelCount){
                    double value = Float.valueOf(cursor.getString(4)).floatValue();
                    tvAccelCount.setText(String.format("%.02f", value));
                }
                if(null != tvRpmCount){
                    double value = Float.valueOf(cursor.getString(5)).floatValue();
                    tvRpmCount.setText(String.format("%.02f", value));
                }
                if(null != tvIdleCount){
                    double value = Float.valueOf(cursor.getString(6)).floatValue();
                    tvIdleCount.setText(String.format("%.02f", value));
                }
                
                if(null != tvAvgVss){
                    double value = Float.valueOf(cursor.getString(7)).floatValue();
                    tvAvgVss.setText(String.format("%.02f", value));
                }
                if(null != tvAvgAccel){
                    double value = Float.valueOf(cursor.getString(8)).floatValue();
                    tvAvgAccel.setText(String.format("%.02f", value));
                }
                if(null != tvAvgRpm){
                    double value = Float.valueOf(cursor.getString(9)).floatValue();
                    tvAvgRpm.setText(String.format("%.02f", value));
                }
                if(null != tvAvgIdle){
                    double value = Float.valueOf(cursor.getString(10)).floatValue();
                    tvAvgIdle.setText(String.format("%.02f", value));
                }
                if(null != tvCO2){
                    double value = Float.valueOf(cursor.getString(11)).floatValue();
                    tvCO2.setText(String.format("%.02f", value));
                }
                
                cursor.close();

            }
        }
    }

    /**
     * Time comes first because setIdleTimeText depends on the strings it stores. In static mode,
     * updatePopupList may disable the label again if the driver has no rows.
     */
    void setUiDatas() {
        setTotalTimeText();
        setIdleTimeText();
        setOtherText();
        if (tvDate != null) {
            if (showMode == ShowMode.DYNAMIC_SHOW_MODE) {
                tvDate.setEnabled(false);
                tvDate.setText(dateFormat.format(tmpDate));
            } else {
                tvDate.setEnabled(true);
                updatePopupList();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show, and each call refreshes the driver, the vehicle and all
        // stored values.
        super.onHiddenChanged(hidden);
        String tempVal = userValue.getContent("user_name");
        // Assigned even when null; the popup query then searches for the user name 'null'.
        driverName = tempVal;
        if (tempVal != null && tvDriverName != null) {
            tvDriverName.setText(driverName);
        }

        tempVal = userValue.getContent("vehicle_number");
        vid = tempVal;
        if (tempVal != null && tvVID != null) {
            tvVID.setText(vid);
        }

        setUiDatas();
    }

    /**
     * The reference is stored as given, so later changes the caller makes to this object are seen
     * by every instance.
     */
    public static void setResultValue(TruckResultValue resValue) {
        resultValue = resValue;
    }

    /**
     * Replaced on every live update; the update's Runnable reads these fields rather than its own
     * parameters.
     */
    public static void setFreezeData(HashMap<Integer, Integer> datas) {
        freezeData = datas;
    }

    public static void setInfoData(HashMap<Integer, Float> hashMap) {
        infoData = hashMap;
    }

    /**
     * Takes effect on the next setUiDatas call or live update.
     */
    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public ShowMode getShowMode() {
        return this.showMode;
    }

    /**
     * Skips all work while MainActivity.isAppPause is true. Otherwise it posts a Runnable to the
     * UI thread that stores both maps and, in dynamic mode, rewrites the live fields. The calling
     * thread then sleeps as shown below.
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    public void UpdateTimerValue(final HashMap<Integer, Float> infoDatas,
            final HashMap<Integer, Integer> freezeDatas) {
        if (MainActivity.isAppPause == false) {
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Holding MainActivity.getLocker() serializes this block with any other code
                    // synchronized on the same object.
                    synchronized (MainActivity.getLocker()) {
                        setFreezeData(freezeDatas);
                        setInfoData(infoDatas);
                        if (tvTime != null) {
                            tvTime.setText(MainActivity.getCurrentTime());
                        }
                        // In static mode only the clock is updated, and the stored values stay on
                        // screen.
                        if (showMode == ShowMode.DYNAMIC_SHOW_MODE) {
                            // The start time comes from GaugesFragment.startDate and the end time
                            // is the current moment, both as HH:mm:ss.
                            tvStartTime.setText(timeFormat.format(GaugesFragment.startDate));
                            tvEndTime.setText(timeFormat.format(new Date()));

                            // Live data carries no idle, total-time or percent figures, so
                            // placeholders replace any stored values.
                            tvAccelPercent.setText("-- --");
                            tvIdleHour.setText("--");
                            tvIdleMinute.setText("--");
                            tvIdleSeconds.setText("--");
                            tvTotalHour.setText("--");
                            tvTotalMinute.setText("--");
                            tvTotalSeconds.setText("--");

                            if (infoData != null) {

                                // 3900: total distance
                                if (infoData.containsKey(3900)) {
                                    // Kept in a field so the warning rates below, and later
                                    // updates that lack key 3900, use this distance.
                                    distance = infoData.get(3900);
                                    tvDistance.setText(String.format(floatValFormat, distance));
                                }
                                // 3901: total fuel consumption
                                if (infoData.containsKey(3901)) {
                                    fuelConsumption = infoData
                                            .get(3901);
                                    fuelConsumption *= Kf3;
                                    tvConsumption.setText(String.format(floatValFormat,
                                            fuelConsumption));
                                    if (Float.compare(fuelConsumption, (float) 0.0) == 0) {
                                        avgConsumption = 0;
                                    } else {
                                        // Distance per thousand fuel units, e.g. distance 120 and
                                        // fuel 30000 give 120 / 30 = 4.00; zero fuel gives 0
                                        // instead of dividing by zero.
                                        avgConsumption = distance / (fuelConsumption / 1000);
                                    }

                                    tvAvgConsumption.setText(String.format(floatValFormat,
                                            avgConsumption));
                                }
                            }

                            // Each key 3100 to 3103 maps a warning type to its count, and any
                            // other key is ignored. The rate is count divided by distance in float
                            // arithmetic, e.g. 6 over 120 gives 0.05, and a zero distance gives 0.
                            if (freezeData.size() > 0) {
                                for (int type : freezeData.keySet()) {
                                    switch (type) {
                                        case 3100:
                                            int vssCount = freezeData.get(type);

                                            tvVssCount.setText(Integer.toString(vssCount));
                                            double vssRate = Float.compare(distance, (float) 0.0) == 0 ? 0
                                                    : vssCount / distance;
                                            tvAvgVss.setText(String.format(floatValFormat, vssRate));

                                            break;
                                        case 3102:
                                            int accelCount = freezeData.get(type);

                                            tvAccelCount.setText(Integer.toString(accelCount));
                                            double accelRate = Float.compare(distance, (float) 0.0) == 0 ? 0
                                                    : accelCount / distance;
                                            tvAvgAccel.setText(String.format(floatValFormat,
                                                    accelRate));

                                            break;
                                        case 3101:
                                            int rpmCount = freezeData.get(type);

                                            tvRpmCount.setText(Integer.toString(rpmCount));
                                            double rpmRate = Float.compare(distance, (float) 0.0) == 0 ? 0
                                                    : rpmCount / distance;

                                            tvAvgRpm.setText(String.format(floatValFormat, rpmRate));

                                            break;
                                        case 3103:
                                            int idleCount = freezeData.get(type);

                                            tvIdleCount.setText(Integer.toString(idleCount));
                                            double idleRate = Float.compare(distance, (float) 0.0) == 0 ? 0
                                                    : idleCount / distance;

                                            tvAvgIdle.setText(String
                                                    .format(floatValFormat, idleRate));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            
                            // Derived from the last known fuel consumption even when this update
                            // had no key 3901, e.g. 30000 gives 30 * 2.62 = 78.60.
                            double co2 = fuelConsumption / 1000 * 2.62;
                            tvCO2.setText(String.format(floatValFormat, co2));
                        }
                    }
                }
            });

            // When called off the UI thread, runOnUiThread only queues the Runnable, so this 100
            // ms pause blocks the caller and the Runnable may still be pending when the caller
            // resumes.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        try {
            // This 1 ms pause happens on every call, including when the app is paused and nothing
            // was posted.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}

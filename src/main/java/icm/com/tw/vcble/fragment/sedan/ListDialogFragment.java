/*
 * Lists stored trips for the driver name shown on the results fragment. On a tap it writes that
 * trip's stored figures into the results fragment's text views. onCreate queries UserTable for the
 * name and fills a static list of "name  -  vid  -  date" rows, plus the arrays vid and
 * referenceID, which share the row index. A tap looks up ResultTable by the row's reference ID,
 * fills the views, tells the target fragment through ListDialogCallBackContract and dismisses the
 * dialog. The caller must set a target fragment implementing that contract, and
 * MainActivity.resultsFragment_4th must be set before the dialog is created.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ListDialogFragment extends DialogFragment {
	private View view;
	private ListView listView;
	private Context mContext;
	/**
	 * Parallel to listViewDatasList: index i holds the vehicle number and result reference ID of
	 * row i, and both arrays are replaced only when a query returns rows.
	 */
	private String[] vid;
	private String[] referenceID;
	private MainActivity mActivity;
	
	/**
	 * Static, so every instance shares one list; initDataFromDB clears and refills it each time a
	 * dialog is created.
	 */
	private static ArrayList<String> listViewDatasList = new ArrayList<>();
	/**
	 * Maps each row's display text to its reference ID; rows with the same text keep the ID that
	 * was put last.
	 */
	private static HashMap<String,String> resultTableKey = new HashMap<>();
	private ViewerAdapter viewerAdapter;
	private ResultModel resultModel;
	
	private ResultsFragment_4th resultsFragment_4th;
	
	private SedanDBHelper mDBHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		resultModel = new ResultModel();
		
		// The activity must be a MainActivity; the toast for an empty result is shown on it.
		mActivity = (MainActivity) getActivity();
		mDBHelper = (SedanDBHelper) MainActivity.getDBHelper();
		// getTargetFragment must return a fragment implementing ListDialogCallBackContract; a
		// fragment of another type makes this cast throw.
		listDialogCallBackContract = (ListDialogCallBackContract) getTargetFragment();
		// Needed before initDataFromDB, whose query reads the driver name from this fragment's
		// tvDriverName.
		resultsFragment_4th = MainActivity.resultsFragment_4th;
		initDataFromDB(); 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before the
		// layout is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.sedan_4th_asus_1280_800_listdialogfragment, container);
		listView = (ListView)view.findViewById(R.id.listView);
		
		// The adapter is built on the shared static list, so it shows the rows loaded in onCreate.
		viewerAdapter = new ViewerAdapter( mContext, listViewDatasList, "ListDialogFragment");
		viewerAdapter.refreshData(listViewDatasList, 0);
		
		listView.setAdapter(viewerAdapter);
		listView.setOnItemClickListener(listViewClick);
		
		return view;
	}
	
	private AdapterView.OnItemClickListener listViewClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            // Out-of-range positions skip the lookup but still dismiss the dialog.
            if(position >= 0 && position < listViewDatasList.size()) {
	            String listDatas = listViewDatasList.get(position);
	            
	            // A null row returns before the dismiss below, so the dialog stays open.
	            if(null == listDatas) {
	            	return;
	            }
	            // The reference ID at the same index as the tapped row picks the ResultTable row.
	            String sqlCommand = "select * from ResultTable where result_table_id = '" + referenceID[position] + "'";
				
				selectFieldByRefID(sqlCommand, vid[position]);
				// Sent only after selectFieldByRefID has written the views, so the target sees the
				// new values.
				listDialogCallBackContract.isNeedUpdateUI(true);
            }
            
            getDialog().dismiss();
        }
    };
    
    /**
     * Parses both times as HH:mm:ss and returns end minus start in seconds; for "12:18:57" to
     * "13:20:00" that is 3663. An end before the start gives a negative count, and a parse failure
     * returns 0.
     */
    public long formatToalTimeToSeconds(String startTime, String endTime) {
		DateFormat formatter ; 
		long s = 0;
		formatter = new SimpleDateFormat("HH:mm:ss");
		try {
			// Time fields alone parse onto the same base date, so the subtraction measures only
			// the time of day.
			Time mStartTime = new java.sql.Time(formatter.parse(startTime).getTime()); // "12:18:57" 
			Time mEndTime = new java.sql.Time(formatter.parse(endTime).getTime()); // "12:18:57" 
			
			long milliseconds = mEndTime.getTime() - mStartTime.getTime();
			s = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
    
    /**
     * Maps a weekday 0 to 6 (0 takes WeekOfDay7), a month 1 to 12 and a day 1 to 31 to string
     * resources. Any value outside its range leaves that part as an empty string.
     */
    private String[] getDateFromFormat(int WEEK_OF_DAY, int MONTH, int DATE_OF_MONTH) {
    	String weekOfDay = "";
    	switch(WEEK_OF_DAY) {
    	case 0:
    		weekOfDay = getResources().getString(R.string.WeekOfDay7);
    		break;
    	case 1:
    		weekOfDay = getResources().getString(R.string.WeekOfDay1);
    		break;
    	case 2:
    		weekOfDay = getResources().getString(R.string.WeekOfDay2);
    		break;
    	case 3:
    		weekOfDay = getResources().getString(R.string.WeekOfDay3);
    		break;
    	case 4:
    		weekOfDay = getResources().getString(R.string.WeekOfDay4);
    		break;
    	case 5:
    		weekOfDay = getResources().getString(R.string.WeekOfDay5);
    		break;
    	case 6:
    		weekOfDay = getResources().getString(R.string.WeekOfDay6);
    		break;
    	}
    	
        String month = "";
    	switch(MONTH) {
    	case 1:
    		month = getResources().getString(R.string.January);
    		break;
    	case 2:
    		month = getResources().getString(R.string.February);
    		break;
    	case 3:
    		month = getResources().getString(R.string.March);
    		break;
    	case 4:
    		month = getResources().getString(R.string.April);
    		break;
    	case 5:
    		month = getResources().getString(R.string.May);
    		break;
    	case 6:
    		month = getResources().getString(R.string.June);
    		break;
    	case 7:
    		month = getResources().getString(R.string.July);
    		break;
    	case 8:
    		month = getResources().getString(R.string.August);
    		break;
    	case 9:
    		month = getResources().getString(R.string.September);
    		break;
    	case 10:
    		month = getResources().getString(R.string.October);
    		break;
    	case 11:
    		month = getResources().getString(R.string.November);
    		break;
    	case 12:
    		month = getResources().getString(R.string.December);
    		break;
    	}
    	
    	String dateOfMonth = "";
    	switch(DATE_OF_MONTH) {
    	case 1:
    		dateOfMonth = getResources().getString(R.string.Day1);
    		break;
    	case 2:
    		dateOfMonth = getResources().getString(R.string.Day2);
    		break;
    	case 3:
    		dateOfMonth = getResources().getString(R.string.Day3);
    		break;
    	case 4:
    		dateOfMonth = getResources().getString(R.string.Day4);
    		break;
    	case 5:
    		dateOfMonth = getResources().getString(R.string.Day5);
    		break;
    	case 6:
    		dateOfMonth = getResources().getString(R.string.Day6);
    		break;
    	case 7:
    		dateOfMonth = getResources().getString(R.string.Day7);
    		break;
    	case 8:
    		dateOfMonth = getResources().getString(R.string.Day8);
    		break;
    	case 9:
    		dateOfMonth = getResources().getString(R.string.Day9);
    		break;
    	case 10:
    		dateOfMonth = getResources().getString(R.string.Day10);
    		break;
    	case 11:
    		dateOfMonth = getResources().getString(R.string.Day11);
    		break;
    	case 12:
    		dateOfMonth = getResources().getString(R.string.Day12);
    		break;
    	case 13:
    		dateOfMonth = getResources().getString(R.string.Day13);
    		break;
    	case 14:
    		dateOfMonth = getResources().getString(R.string.Day14);
    		break;
    	case 15:
    		dateOfMonth = getResources().getString(R.string.Day15);
    		break;
    	case 16:
    		dateOfMonth = getResources().getString(R.string.Day16);
    		break;
    	case 17:
    		dateOfMonth = getResources().getString(R.string.Day17);
    		break;
    	case 18:
    		dateOfMonth = getResources().getString(R.string.Day18);
    		break;
    	case 19:
    		dateOfMonth = getResources().getString(R.string.Day19);
    		break;
    	case 20:
    		dateOfMonth = getResources().getString(R.string.Day20);
    		break;
    	case 21:
    		dateOfMonth = getResources().getString(R.string.Day21);
    		break;
    	case 22:
    		dateOfMonth = getResources().getString(R.string.Day22);
    		break;
    	case 23:
    		dateOfMonth = getResources().getString(R.string.Day23);
    		break;
    	case 24:
    		dateOfMonth = getResources().getString(R.string.Day24);
    		break;
    	case 25:
    		dateOfMonth = getResources().getString(R.string.Day25);
    		break;
    	case 26:
    		dateOfMonth = getResources().getString(R.string.Day26);
    		break;
    	case 27:
    		dateOfMonth = getResources().getString(R.string.Day27);
    		break;
    	case 28:
    		dateOfMonth = getResources().getString(R.string.Day28);
    		break;
    	case 29:
    		dateOfMonth = getResources().getString(R.string.Day29);
    		break;
    	case 30:
    		dateOfMonth = getResources().getString(R.string.Day30);
    		break;
    	case 31:
    		dateOfMonth = getResources().getString(R.string.Day31);
    		break;
    	}
    	
    	// Only slots 1 to 3 are set, so slot 0 stays null.
    	String dateStrArr[] = new String[4];
    	dateStrArr[1] = weekOfDay;
    	dateStrArr[2] = month;
    	dateStrArr[3] = dateOfMonth;
    	
		return dateStrArr;
	}
    
    /**
     * Runs the given query and reads only its first row. Each numeric column that is null falls
     * back to "0.00" for amounts and percentages, or to "0" for counts, before going to the
     * results fragment's views. No rows shows a short toast and changes no view.
     */
    private void selectFieldByRefID(String sqlCommand, String vid) {
    	Cursor cursor = mDBHelper.query(sqlCommand);
		cursor.moveToFirst();
		
		if(cursor.getCount() != 0) {
			String getDateFromDB;
			long totalTime;
			String getDistanceFromDB;
			String getConsumptionFromDB;
			String getAvgConsumptionFromDB;
			String getCHGFromDB;
			String getECOFromDB;
			String getPWRFromDB;
			
			String getBURSTFromDB;
			String getAGITATEDFromDB;
			String getENGINESTALLFromDB;
			String getACCELABNORMALFromDB;
			String getRPMABNORMALFromDB;
			
			String startTime = cursor.getString(cursor.getColumnIndex("result_start_time"));
			String endTime = cursor.getString(cursor.getColumnIndex("result_end_time"));
			totalTime = formatToalTimeToSeconds(startTime, endTime); // seconds between start and end time
			
			String distance = cursor.getString(cursor.getColumnIndex("result_distance"));
			distance = distance != null ? distance : "0.00";
			
			String consumption = cursor.getString(cursor.getColumnIndex("result_fuel_consumption"));
			consumption = consumption != null ? consumption : "0.00";
			
			String avgConsumption = cursor.getString(cursor.getColumnIndex("result_fuel_rate"));
			avgConsumption = avgConsumption != null ? avgConsumption : "0.00";
			
			String CHG = cursor.getString(cursor.getColumnIndex("chg_percent"));
			CHG = CHG != null ? CHG : "0.00";
			
			String ECO = cursor.getString(cursor.getColumnIndex("eco_percent"));
			ECO = ECO != null ? ECO : "0.00";
			
			String PWR = cursor.getString(cursor.getColumnIndex("pwr_percent"));
			PWR = PWR != null ? PWR : "0.00";
			
			String BURST = cursor.getString(cursor.getColumnIndex("burst_speedup_count"));
			BURST = BURST != null ? BURST : "0";
			
			String AGITATED = cursor.getString(cursor.getColumnIndex("burst_brake_count"));
			AGITATED = AGITATED != null ? AGITATED : "0";
			
			String ENGINE_STALL = cursor.getString(cursor.getColumnIndex("engine_stall_count"));
			ENGINE_STALL = ENGINE_STALL != null ? ENGINE_STALL : "0";
			
			String ACCEL_ABNORMAL = cursor.getString(cursor.getColumnIndex("accel_abnormal_count"));
			ACCEL_ABNORMAL = ACCEL_ABNORMAL != null ? ACCEL_ABNORMAL : "0";
			
			String RPM_ABNORMAL = cursor.getString(cursor.getColumnIndex("rpm_abnormal_count"));
			RPM_ABNORMAL = RPM_ABNORMAL != null ? RPM_ABNORMAL : "0";
			
			getDateFromDB = cursor.getString(cursor.getColumnIndex("created_date"));
			
			getDistanceFromDB = distance;
			getConsumptionFromDB = consumption;
			getAvgConsumptionFromDB = avgConsumption;
			getCHGFromDB = CHG;
			getECOFromDB = ECO;
			getPWRFromDB = PWR;
			
			getBURSTFromDB = BURST;
			getAGITATEDFromDB = AGITATED;
			getENGINESTALLFromDB = ENGINE_STALL;
			getACCELABNORMALFromDB = ACCEL_ABNORMAL;
			getRPMABNORMALFromDB = RPM_ABNORMAL;
			
			// Keeps the text before the first space, so a date followed by a time shows only the
			// date.
			resultsFragment_4th.tvDate.setText(getDateFromDB.split(" ")[0]);
			resultsFragment_4th.tvVID.setText("" + vid);
			resultsFragment_4th.tvStartTime.setText(startTime);
			resultsFragment_4th.tvEndTime.setText(endTime);
			resultsFragment_4th.tvDistance.setText(getDistanceFromDB);
			resultsFragment_4th.tvConsumption.setText(getConsumptionFromDB);
			resultsFragment_4th.tvAvgConsumption.setText(getAvgConsumptionFromDB);
			resultsFragment_4th.tvCHG.setText(getCHGFromDB);
			resultsFragment_4th.tvECO.setText(getECOFromDB);
			resultsFragment_4th.tvPWR.setText(getPWRFromDB);
			// Splits the seconds into hours, minutes and seconds: 3663 gives 1, 1 and 3.
			resultsFragment_4th.tvTotalHour.setText("" + totalTime/3600);
			resultsFragment_4th.tvTotalMinute.setText("" + totalTime%3600/60);
			resultsFragment_4th.tvTotalSeconds.setText("" + totalTime%60);
			resultsFragment_4th.tvBurst.setText(getBURSTFromDB);
			resultsFragment_4th.tvAgitated.setText(getAGITATEDFromDB);
			resultsFragment_4th.tvEngineStall.setText(getENGINESTALLFromDB);
			resultsFragment_4th.tvAccelAbnormal.setText(getACCELABNORMALFromDB);
			resultsFragment_4th.tvRPMAbnormal.setText("" + getRPMABNORMALFromDB);
		} else {
			Toast.makeText(mActivity, "cursor is 0", Toast.LENGTH_SHORT).show();
		}
		cursor.close();
    }
    
    /**
     * Loads the rows for the driver name on the results fragment into the shared list; when the
     * query gives no rows the list is left empty.
     */
    private void initDataFromDB() {
	    // single quotes are doubled so the name stays inside the SQL string literal
	    String sqlCommand = "select user_name,vehicle_number,created_date,result_table_ref from UserTable where user_name='" + resultsFragment_4th.tvDriverName.getText().toString().replace("'", "''") + "'";
		String[] mData = selectFieldFromTable(sqlCommand);
	    
		if(mData != null) {
			// Cleared before refilling because the static list may still hold rows from an earlier
			// dialog.
			listViewDatasList.clear();
			for(int i=0; i<mData.length; i++) {
				listViewDatasList.add(mData[i]);
			}
		} else {
			listViewDatasList.clear();
		}
    }
    
    /**
     * Runs the query and turns each row into "name  -  vid  -  date" text, storing the vehicle
     * number and reference ID at the same index in the vid and referenceID fields. Returns null
     * when the cursor is null or has no rows, and in that case those arrays are not replaced.
     */
    private String[] selectFieldFromTable(String sqlCommand) {
    	String[] databaseDatas = null;
	    
		String name = "";
		// This local shadows the vid field, so the array below is reached as this.vid.
		String vid = "";
		String date = "";
		String refID = "";
	
		Cursor cursor = mDBHelper.query(sqlCommand);
		boolean isNewDriverName = false;
		
    	if(cursor != null) {
    		int size = cursor.getCount();
    		if(size != 0) {
    			databaseDatas = new String[size];
    			this.vid = new String[size];
    			referenceID = new String[size];
    		} else {
    			// With no rows for this name the loop is skipped and null is returned.
    			isNewDriverName = true;
    		}
			int i = 0;
    		
    		if(!isNewDriverName) {
	    		// moveToFirst comes before the do-while so the first row is read before moveToNext
	    		// advances.
	    		cursor.moveToFirst();
	    		
				do {
					name = cursor.getString(cursor.getColumnIndex("user_name"));
					vid = cursor.getString(cursor.getColumnIndex("vehicle_number"));
					date = cursor.getString(cursor.getColumnIndex("created_date"));
					
					refID = cursor.getString(cursor.getColumnIndex("result_table_ref"));
					
					// Keeps writes inside the arrays, which were sized from getCount before the
					// loop.
					if(i < size) {
						databaseDatas[i] = name + "  -  " + vid + "  -  " + date;
						resultTableKey.put(name + "  -  " + vid + "  -  " + date, refID);
						
						this.vid[i] = vid;
						this.referenceID[i] = refID;
					}
					i++;
				} while(cursor.moveToNext());
    		}
    		cursor.close();
    	}
    	
    	return databaseDatas;
    }
    
    /**
     * Implemented by the target fragment; isNeedUpdateUI(true) is sent after a tapped row's
     * results have been written.
     */
    interface ListDialogCallBackContract {
		void isNeedUpdateUI(boolean isUpdateUI);
	}
    ListDialogCallBackContract listDialogCallBackContract;

}

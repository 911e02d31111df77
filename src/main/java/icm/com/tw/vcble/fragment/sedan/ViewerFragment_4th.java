/*
 * Shows stored driving results one trip at a time: driver names come from UserTable, each driver's
 * trips are listed in a popup, and picking a trip loads its ResultTable row into the text fields.
 * onCreate loads the distinct names into allNames and fills two maps keyed by name whose lists run
 * in parallel, display labels and result_table_ref ids, so one index picks both a label and a row
 * id. The name Spinner sets selectName and refills the popup adapter, and a popup click then
 * queries ResultTable with the id at that index. onHiddenChanged reloads names and lists when the
 * results fragment reports new data.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ViewerFragment_4th extends Fragment
{

	/**
	 * Cast from getActivity() in onCreate; later code reaches resultsFragment_4th and the window
	 * through it.
	 */
	private MainActivity mActivity;
	private View view;

	private Button btnDropDown, btnBack, btnScreenShot;
	private Spinner btnSpinner;
	private TextView tvShow, tvBurstSpeedUpCount, tvBurstBarkeCount, tvEngineStallCount, tvRPMAbnormalCount;
	private TextView tvTotalHour, tvTotalMinute, tvTotalSeconds, tvConsumption, tvAverageConsumption;
	private TextView tvStartTime, tvDistance,tvEndTime,tvCHG,tvECO,tvPWR;
	private TextView tvAccelAbnormalCount;
	private ViewerSpinnerWindow spinrDiverInfoView;
	private ViewerAdapter viewerAdapter;
	private ViewerFragment_4th instance;
	private boolean isNameChange = false;
	private String selectName = "";
	/**
	 * One list object shared with adapterName and, when empty, with viewerAdapter, so it is only
	 * ever cleared and refilled, never replaced.
	 */
	private ArrayList<String> allNames = new ArrayList<String>();
	private ArrayAdapter<String> adapterName;
	/**
	 * Maps each name to its result_table_ref ids, in the same row order as the labels in
	 * spinnerUsersInfo.
	 */
	private HashMap<String, ArrayList<String>> spinnerNames = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps each name to labels of the form "name  -  vehicle  -  date", one per UserTable row.
	 */
	private HashMap<String, ArrayList<String>> spinnerUsersInfo = new HashMap<String, ArrayList<String>>();

	/**
	 * Static and shared by all instances; setAllNamesNameFromDB fetches it again if it is still
	 * null.
	 */
	private static SedanDBHelper mDBHelper;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewerFragment_4th.this.instance = this;
		mContext = getActivity();
		ViewerFragment_4th.this.mActivity = (MainActivity) getActivity();
		mDBHelper = (SedanDBHelper) MainActivity.getDBHelper();

		// Names must be loaded before the name checks and setSpinnerNames below, which read
		// allNames.
		initAllUserName();
		if(getCurrentUserName() != "")
		{
			selectName = getCurrentUserName();
		}
		else
		{
			selectName = defaultName();
		}

		if(allNames.size() > 0) setSpinnerNames();

		// Created here rather than in onCreateView because onCreateView and settingComponentEvent
		// attach the adapter and listener to it.
		spinrDiverInfoView = new ViewerSpinnerWindow(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.corrola_asus_1280_800_viewer_fragment, container, false);

		initComponent();

		settingComponentEvent();

		if(allNames.size() > 0)
		{
			// With at least one driver, the popup starts with the first driver's trips; otherwise
			// it is bound to the empty name list.
			viewerAdapter = new ViewerAdapter(mContext, spinnerUsersInfo.get(allNames.get(0)), "ViewerFragment_4th");
		}
		else
		{
			viewerAdapter = new ViewerAdapter(mContext, allNames, "ViewerFragment_4th");
		}

		adapterName = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, allNames);
		spinrDiverInfoView.setAdapter(viewerAdapter);
		btnSpinner.setAdapter(adapterName);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(allNames.size() > 0)
		{
			// Resets the popup to the first driver's rows and shows that driver's first trip
			// label, whatever name was last selected.
			viewerAdapter.refreshData(spinnerUsersInfo.get(allNames.get(0)), 0);
			tvShow.setText(spinnerUsersInfo.get(allNames.get(0)).get(0).toString());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Only when the results fragment reports updated data are names and trip lists rebuilt;
		// otherwise the selection falls back to the first name, or "" if there are none.
		if(mActivity.resultsFragment_4th.IsUpdateData())
		{

			selectName = getCurrentUserName();
			initAllUserName();
			setSpinnerNames();
			// adapterName wraps the same allNames object that initAllUserName refilled in place,
			// so a notify is enough to show the new names.
			adapterName.notifyDataSetChanged();
		}
		else
		{
			selectName = defaultName();
		}
	}

	private String getCurrentUserName()
	{
		return mActivity.resultsFragment_4th.getCurrentDriverName();
	}

	private String defaultName()
	{
		return allNames.size() > 0 ? allNames.get(0) : "";
	}

	private void initAllUserName()
	{
		String sql = "select distinct user_name from UserTable";
		setAllNamesNameFromDB(sql, allNames);
	}

	/**
	 * Refills the given list with the user_name column of every row the query returns, keeping the
	 * list object itself. An empty result leaves the list empty.
	 */
	private void setAllNamesNameFromDB(String sql, ArrayList<String> allNames)
	{
		if(mDBHelper == null)
		{
			mDBHelper = (SedanDBHelper) mActivity.getDBHelper();
		}
		Cursor cursor = mDBHelper.query(sql);
		// The list is cleared before reading, so a reload does not append duplicates of names
		// already held.
		if(allNames.size() > 0) allNames.clear();

		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			for(int i = 0; i < cursor.getCount(); i++)
			{
				String name = cursor.getString(cursor.getColumnIndex("user_name"));
				allNames.add(name);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	private void initTotalDataCount()
	{

	}

	/**
	 * Runs one query per name and replaces that name's entries in both maps with fresh lists.
	 * Names no longer present keep their old map entries, since the maps are never cleared.
	 */
	private void setSpinnerNames()
	{
		for(int i = 0; i < allNames.size(); i++)
		{
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> mReferenceID = new ArrayList<String>();
			// quotes in the name are doubled so the SQL literal stays intact
			String sql = "select user_name,vehicle_number,created_date,result_table_ref from UserTable where user_name" + " = '" + allNames.get(i).replace("'", "''") + "'";
			Cursor cursor = mDBHelper.query(sql);
			cursor.getCount();
			cursor.moveToFirst();
			// The loop body reads the first row before any row check, so each name is expected to
			// have at least one matching UserTable row, as names come from this same table.
			do
			{
				String name = cursor.getString(cursor.getColumnIndex("user_name"));
				String vid = cursor.getString(cursor.getColumnIndex("vehicle_number"));
				String date = cursor.getString(cursor.getColumnIndex("created_date"));
				String refID = cursor.getString(cursor.getColumnIndex("result_table_ref"));
				result.add(name + "  -  " + vid + "  -  " + date);
				mReferenceID.add(refID);
				// Both maps are updated on every row, but they always hold the same list objects,
				// so the last put simply leaves the full lists in place.
				spinnerUsersInfo.put(name, result);
				spinnerNames.put(name, mReferenceID);
			} while(cursor.moveToNext());
			cursor.close();
		}
	}


	private void showSpinnerWindow()
	{
		// The popup spans the label plus the drop-down button, with 15 pixels extra.
		spinrDiverInfoView.setWidth(tvShow.getWidth() + btnDropDown.getWidth() + 15);
		spinrDiverInfoView.showAsDropDown(tvShow);
	}

	/**
	 * Creates Screenshots/<selectName> on external storage, then writes an empty file at that
	 * directory path with the name appended again without a separator. Any failure is caught and
	 * printed.
	 */
	private void mkUserDirs()
	{
		String dirName = selectName;
		try
		{
			String mPath = Environment.getExternalStorageDirectory() + File.separator + "Screenshots" + File.separator + dirName;
			File imageFile = new File(mPath);
			if(!imageFile.exists())
				imageFile.mkdirs();
			else
				imageFile.setExecutable(true);
			mPath = mPath + dirName;
			FileOutputStream outputStream = new FileOutputStream(mPath);
			outputStream.flush();
			outputStream.close();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Captures the whole window through the drawing cache and writes it as a quality-100 JPEG
	 * named Screenshot_<timestamp>.jpg inside Screenshots/<selectName>. Errors are caught and
	 * printed, so a failed capture writes nothing and gives no message.
	 */
	private void takeScreenshot()
	{
		String dirName = selectName;
		Date now = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");

		String fileName = simpleDateFormat.format(now);
		fileName = "Screenshot_" + fileName + ".jpg";
		try
		{
			String mPath = Environment.getExternalStorageDirectory() + File.separator + "Screenshots" + File.separator + dirName;

			View rootView = mActivity.getWindow().getDecorView().getRootView();
			// The drawing cache must be enabled before getDrawingCache returns a bitmap; the copy
			// is taken before caching is turned off again.
			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);
			if(!imageFile.exists())
				imageFile.mkdirs();
			else
				imageFile.setExecutable(true);
			mPath = mPath + fileName;
			File f = new File(imageFile, fileName);
			FileOutputStream outputStream = new FileOutputStream(f);
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first row of the given query and writes its fields into the result views. Null
	 * columns fall back to the same placeholders the name listener sets, so a partial row never
	 * shows empty fields.
	 */
	private void selectFieldByRefID(String sqlCommand)
	{

		Cursor cursor = mDBHelper.query(sqlCommand);
		cursor.moveToFirst();
		if(cursor.getCount() != 0)
		{
			String startTime = cursor.getString(cursor.getColumnIndex("result_start_time"));
			String endTime = cursor.getString(cursor.getColumnIndex("result_end_time"));
			// Elapsed time is split below into hours, minutes and seconds; 3915 seconds shows as
			// 1, 5 and 15.
			long totalTimeSeconds = formatToalTimeToSeconds(startTime, endTime);
			// result of safe driving
			String burst_speedup_count = cursor.getString(cursor.getColumnIndex("burst_speedup_count"));
			if(burst_speedup_count == null) burst_speedup_count = "0";
			String burst_brake_count = cursor.getString(cursor.getColumnIndex("burst_brake_count"));
			if(burst_brake_count == null) burst_brake_count = "0";
			String engine_stall_count = cursor.getString(cursor.getColumnIndex("engine_stall_count"));
			if(engine_stall_count == null) engine_stall_count = "0";
			String accel_abnormal_count = cursor.getString(cursor.getColumnIndex("accel_abnormal_count"));
			if(accel_abnormal_count == null) accel_abnormal_count = "0";
			String rpm_abnormal_count = cursor.getString(cursor.getColumnIndex("rpm_abnormal_count"));
			if(rpm_abnormal_count == null) rpm_abnormal_count = "0";
			// result of eco driving
			String distance = cursor.getString(cursor.getColumnIndex("result_distance"));
			if(distance == null) distance = "0.00";
			String consumption = cursor.getString(cursor.getColumnIndex("result_fuel_consumption"));
			if(consumption == null) consumption = "0.00";
			String avgConsumption = cursor.getString(cursor.getColumnIndex("result_fuel_rate"));
			if(avgConsumption == null) avgConsumption = "0.00";
			// result of power mode
			String chg = cursor.getString(cursor.getColumnIndex("chg_percent"));
			if(chg == null) chg = "0.0";
			String eco = cursor.getString(cursor.getColumnIndex("eco_percent"));
			if(eco == null) eco = "0.0";
			String pwr = cursor.getString(cursor.getColumnIndex("pwr_percent"));
			if(pwr == null) pwr = "0.0";


			tvBurstSpeedUpCount.setText(burst_speedup_count);
			tvBurstBarkeCount.setText(burst_brake_count);
			tvEngineStallCount.setText(engine_stall_count);
			tvAccelAbnormalCount.setText(accel_abnormal_count);
			tvRPMAbnormalCount.setText(rpm_abnormal_count + "");

			tvTotalHour.setText(totalTimeSeconds / 3600 + "");
			tvTotalMinute.setText(totalTimeSeconds % 3600 / 60 + "");
			tvTotalSeconds.setText(totalTimeSeconds % 60 + "");
			tvStartTime.setText(startTime);
			tvEndTime.setText(endTime);
			tvDistance.setText(distance);
			tvConsumption.setText(consumption);
			tvAverageConsumption.setText(avgConsumption);
			tvCHG.setText(chg);
			tvECO.setText(eco);
			tvPWR.setText(pwr);
		}
		else
		{
			// No matching ResultTable row leaves the current values on screen and only shows a
			// short toast.
			Toast.makeText(mActivity, "cursor is 0", Toast.LENGTH_SHORT).show();
		}
		cursor.close();
	}

	/**
	 * Parses both values as HH:mm:ss on the same day and returns end minus start in whole seconds.
	 * For 08:15:30 to 09:20:45 this gives 3915. An end earlier than the start gives a negative
	 * value, and a value that fails to parse makes the result 0.
	 */
	public long formatToalTimeToSeconds(String start, String end)
	{
		String startText = start;
		String endText = end;

		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		long seconds = 0;
		try
		{
			Time startTimeValue = new Time(formatter.parse(startText).getTime());
			Time endTimeValue = new Time(formatter.parse(endText).getTime());

			long diffMillis = endTimeValue.getTime() - startTimeValue.getTime();
			seconds = TimeUnit.MILLISECONDS.toSeconds(diffMillis);

		}
		catch(ParseException ex)
		{
			ex.printStackTrace();
		}

		return seconds;
	}

	/**
	 * Label and drop-down button share one listener, so either opens the trip popup.
	 */
	private void settingComponentEvent()
	{
		tvShow.setOnClickListener(tvShowClick);
		btnDropDown.setOnClickListener(tvShowClick);
		spinrDiverInfoView.setItemListener(mSpinerPopWindowClick);
		btnSpinner.setOnItemSelectedListener(mSpinerNameClick);
		btnBack.setOnClickListener(btnBackClick);
	}

	private void initComponent()
	{
		btnSpinner = (android.widget.Spinner) view.findViewById(R.id.btnSpinner);
		tvShow = (TextView) view.findViewById(R.id.tvShow);
		btnDropDown = (Button) view.findViewById(R.id.btnDropDown);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
		tvDistance = (TextView) view.findViewById(R.id.tvDistance);
		tvConsumption = (TextView) view.findViewById(R.id.tvConsumption);
		tvAverageConsumption = (TextView) view.findViewById(R.id.tvAverageConsumption);
		tvCHG = (TextView) view.findViewById(R.id.tvCHG);
		tvECO = (TextView) view.findViewById(R.id.tvECO);
		tvPWR = (TextView) view.findViewById(R.id.tvPWR);
		tvTotalHour = (TextView) view.findViewById(R.id.tvTotalHour);
		tvTotalMinute = (TextView) view.findViewById(R.id.tvTotalMinute);
		tvTotalSeconds = (TextView) view.findViewById(R.id.tvTotalSeconds);
		tvBurstSpeedUpCount = (TextView) view.findViewById(R.id.tvBurstSpeedUpCount);
		tvBurstBarkeCount = (TextView) view.findViewById(R.id.tvBurstBarkeCount);
		tvEngineStallCount = (TextView) view.findViewById(R.id.tvEngineStallCount);
		tvAccelAbnormalCount = (TextView) view.findViewById(R.id.tvAccelAbnormalCount);
		tvRPMAbnormalCount = (TextView) view.findViewById(R.id.tvRPMAbnormalCount);

	}

	private ViewerAdapter.IOnItemSelectListener mSpinerPopWindowClick = new ViewerAdapter.IOnItemSelectListener()
	{
		@Override
		public void onItemClick(final int pos)
		{
			// pos indexes the selected driver's id list, which follows the same order as the
			// labels the popup shows.
			final String refId = spinnerNames.get(selectName).get(pos);

			// Quotes in the id are doubled in the same way as in setSpinnerNames before it is
			// placed in the SQL literal.
			String sql = "select * from ResultTable where result_table_id " + "= '" + String.valueOf(refId).replace("'", "''") + "'";
			selectFieldByRefID(sql);
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The label is updated after the fields are filled, using the same index into
					// the driver's label list.
					tvShow.setText(spinnerUsersInfo.get(selectName).get(pos).toString());
				}
			});
		}
	};

	private Spinner.OnItemSelectedListener mSpinerNameClick = new Spinner.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id)
		{
			Log.d("positon", pos + "");
			// The Spinner's adapter is built over allNames, so its position maps directly to a
			// name.
			selectName = allNames.get(pos);
			viewerAdapter.refreshData(spinnerUsersInfo.get(selectName), 0);

			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Switching driver clears every result field to placeholders until a trip is
					// picked from the popup, and the label shows that driver's first trip.
					tvShow.setText(spinnerUsersInfo.get(selectName).get(0).toString());
					tvBurstSpeedUpCount.setText("0");
					tvBurstBarkeCount.setText("0");
					tvEngineStallCount.setText("0");
					tvAccelAbnormalCount.setText("0");
					tvRPMAbnormalCount.setText("0");
					tvTotalHour.setText("--");
					tvTotalMinute.setText("--");
					tvTotalSeconds.setText("--");
					tvStartTime.setText("--:--:--");
					tvEndTime.setText("--:--:--");
					tvDistance.setText("0.00");
					tvConsumption.setText("0.00");
					tvAverageConsumption.setText("0.00");
					tvCHG.setText("0.0");
					tvECO.setText("0.0");
					tvPWR.setText("0.0");
				}
			});
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};

	private View.OnClickListener tvShowClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The popup is refilled with the selected driver's trips each time it opens, so it
			// follows the latest name choice.
			viewerAdapter.refreshData(spinnerUsersInfo.get(selectName), 0);
			showSpinnerWindow();
		}
	};

	private View.OnClickListener btnBackClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Returns to the menu screen by asking the activity to swap in its menu fragment.
			MainActivity.getInstance().switchFragment(MainActivity.menuFragment, "menuFragment");
		}
	};
}

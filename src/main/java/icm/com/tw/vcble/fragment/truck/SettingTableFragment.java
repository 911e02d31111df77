/*
 * Runs the setting screen, which has a vehicle-number field, a name field that suggests names from
 * the user table, a default-value button and a login button. onCreateView inflates and wires the
 * views, builds a SettingTable over them and takes an MD5 fingerprint of the current setting
 * values as a baseline. Login validates the name and the vehicle number, pushes changed settings
 * to MainActivity under the MonitorStates lock and fills the shared static UserValue and the
 * gauges' result value with ids derived from database counts. It stores a new setting-table row
 * when no row has the same MD5, then swaps to the gauges fragment. The static fields are shared
 * with other classes through the static getters.
 */
package icm.com.tw.vcble.fragment.truck;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import icm.com.tw.communication.MonitorStates;
import icm.com.tw.util.sqlite.DBHelper;
import icm.com.tw.util.sqlite.values.SettingValue;
import icm.com.tw.util.sqlite.values.TruckResultValue;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class SettingTableFragment extends Fragment {

	private View view;
	/**
	 * Static and replaced on every onCreateView, so getSettingTable returns the table of the
	 * latest view.
	 */
	private static SettingTable settingTable = null;
	private static UserValue userValue = new UserValue();
	/**
	 * Counts touch-downs on the name field; the suggestion list is refilled only while this is
	 * below 2, and login resets it to 0.
	 */
	public static int actionDownTimes = 0;
	private final static Pattern sPattern = Pattern
			.compile("[\\/:*?\"\"<>|]");
	private static String[] userNames = null;
	/* MD５暫存值，檢查是否依參數設定表有所變動 */
	private String md5Str = "";
	private Button btnLogin = null, btnDefaultValue = null;
	private SettingTableFragment instance = null;
	private EditText etVID;
	private AutoCompleteTextView mAutoCompleteTextView;
	private DBHelper dbHelper;
	private ArrayAdapter<String> mAdapter;
	private SettingValue settingValue;
	private TruckResultValue resultValue;

	String[] str = { "android", "andy", "anchor", "answer", "brunch",
			"bego", "basement", "bitcon" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.CurrentPage = MainActivity.PageName.Setting;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		initView(inflater, container);
		initComponent();
		settingComponentEvent();
		// settingValue must be read before calcSettingValueMD5 runs on the next line, because that
		// method reads settingValue's headers and contents.
		settingTable = new SettingTable(getActivity(), view);
		settingValue = MainActivity.getSettingValue();
		md5Str = calcSettingValueMD5();
		// The listeners use dbHelper only on later user events, after this method has returned.
		dbHelper = MainActivity.getDBHelper();
		return view;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(
				R.layout.truck_asus_1280_800_setting_table_fragment, container,
				false);
	}

	private void initComponent() {
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		etVID = (EditText) view.findViewById(R.id.etVID);
		mAutoCompleteTextView = (AutoCompleteTextView) view
				.findViewById(R.id.actvName);
		// Suggestions start after one typed character, because AutoCompleteTextView treats a
		// threshold of zero or less as 1.
		mAutoCompleteTextView.setThreshold(0);
		btnDefaultValue = (Button) view.findViewById(R.id.btnDefaultVal);

	}

	private void settingComponentEvent() {
		etVID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus a hint is shown; on losing it the typed number is passed to the
				// setting table.
				if (hasFocus == true) {
					Toast.makeText(getActivity(), "type vehicle number",
							Toast.LENGTH_LONG).show();
				} else {
					settingTable.changeVehicleNumber(etVID.getText()
							.toString());
				}
			}
		});

		btnLogin.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isNameOk = false, isVidTextOk = false, needAddSettingTableDb = false;
				String name, vid;
				int refCounts, vidLength = 0;

				// Runs before validation, so it happens even when login is rejected.
				MainActivity.gauges_fragment.setBtnStartOn();
				name = mAutoCompleteTextView.getText().toString();
				vid = etVID.getText().toString();

				vidLength = vid.length();
				// Example: "AB12" has length 4 and passes, while "ABC" fails.
				if (vidLength >= 4) isVidTextOk = true;
				
				if (name.length() >= 1)
					isNameOk = true;
				// Counts the spaces; a name made only of spaces, such as "   " with 3 spaces and
				// length 3, is rejected.
				int nullStrCounter = name.length() - name.replace(" ", "").length();
				if (nullStrCounter == name.length()) {
					isNameOk = false;
				}
				
				// At most one warning is shown, naming both faults or just the one that failed.
				if (isNameOk==false && isVidTextOk==false) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Warning ! Error VID Format & Empty Name.",
							Toast.LENGTH_SHORT).show();
				}else if (isNameOk==false) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Warning ! Empty Name.",
							Toast.LENGTH_SHORT).show();
				}else if (isVidTextOk==false) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Warning ! Error VID Format.",
							Toast.LENGTH_SHORT).show();
				}
				if (isNameOk && isVidTextOk) {
					//Check MD5 is different or not
					String currentMd5Str = calcSettingValueMD5();
					// Settings are pushed when there is no baseline or the fingerprint changed
					// since onCreateView; the write-request flag and the new setting value are set
					// inside one synchronized block on MonitorStates.LOCKER.
					if (md5Str == ""
							|| (!currentMd5Str.equals(md5Str))) {                                                                                    
						synchronized (MonitorStates.LOCKER) {
							MonitorStates.hasWriteRefMemoryRequest = true;
							if (settingTable != null) {
								MainActivity.setSettingValue(SettingTable
										.getSettingValue());
							}
						}

					}
					// Filled below with the result-table id and with the copied setting values.
					resultValue = GaugesFragment.getResultValue();

					setVID(vid);
					// Must run before getSettingTableRef, which looks rows up by md5Str; it also
					// stores the MD5 in settingValue, so a row added below can be matched by it
					// next time.
					setMD5();

					setUserIdByUserName(mAutoCompleteTextView.getText()
							.toString());
					userValue.setContent("android_sn", MainActivity.androidSerialNumber);
					// One more than the count of distinct result ids: with 3 existing ids the
					// formatter gets 4.
					String resultTableRef = getResultTableRef();
					userValue.setContent("result_table_ref", resultTableRef);
					resultValue.setContent("result_table_id", resultTableRef);
					setUserName(name);
					setVehicleNumber(vid);

					String settingTableRef = getSettingTableRef();
					// No row has this MD5, so a new id is made from the total row count (5 rows
					// give getSettingTableIdFormatStr(5)) and the row is added below.
					if (settingTableRef == null) {
						refCounts = getSettingTableRefCounts();
						settingTableRef = dbHelper
								.getSettingTableIdFormatStr(refCounts);
						needAddSettingTableDb = true;
					}
					userValue.setContent("setting_table_ref", settingTableRef);
					settingValue.setContent("setting_table_id", settingTableRef);

					if (needAddSettingTableDb)
						dbHelper.addValue(settingValue);

					GaugesFragment.setSettingValue(settingValue);
					// Runs after settingValue has its setting_table_id, so that field is copied
					// too unless it sits at the first or last header.
					copySettingValue2ResultValue();

					// 跳至儀表板畫面
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					if (!MainActivity.gauges_fragment.isAdded()) {
						fragmentTransaction.add(R.id.framelayout,
								MainActivity.gauges_fragment,
								"GAUGES_FRAGMENT");
					}
					fragmentTransaction
							.show(MainActivity.gauges_fragment);
					fragmentTransaction.hide(instance);

					fragmentTransaction.commit();

					MainActivity.CurrentPage = MainActivity.PageName.Monitor_Main;
					// The next touch on the name field reads the names again.
					actionDownTimes = 0;
					// 隱藏鍵盤
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(getActivity()
									.getApplicationContext().INPUT_METHOD_SERVICE);
					// Hides the keyboard by the window token of this fragment's view.
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}// end if of isNameOk && isVidOk

			}

		});

		mAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("VC_BLE_PASSENGER", event.toString());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					actionDownTimes++;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Names are read again on every touch release; a null result becomes a single
					// empty entry.
					userNames = getAllUserNameFromDB();
					if (userNames == null)
						userNames = new String[] { "" };
					// The first release creates the adapter. Later releases refill it only while
					// fewer than two touch-downs have happened since the last login: the second
					// touch-down makes the count 2 and stops refills.
					if (mAdapter == null) {
						// A list of its own, so that the refresh below can clear and refill it.
						mAdapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_dropdown_item_1line,
								new ArrayList<String>(Arrays.asList(userNames)));
						mAutoCompleteTextView.setAdapter(mAdapter);
					} else if (actionDownTimes < 2) {
						mAdapter.clear();
						mAdapter.addAll(userNames);
						mAdapter.notifyDataSetChanged();

						mAutoCompleteTextView.invalidate();
					}
				}
				// Returns false so the touch is not consumed and the field still takes focus and
				// input.
				return false;
			}
		});

		btnDefaultValue.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingTable != null)
					settingTable.initTVDefaultValue();
			}
		});

	}

	/**
	 * Copies header indices 1 to length-2, skipping the first and last header: with five headers,
	 * indices 1, 2 and 3 are copied. NG1 and NG2 go to NG1_1 and NG2_1, and every other key keeps
	 * its name.
	 */
	private void copySettingValue2ResultValue() {
		if (settingValue != null && resultValue != null) {
			String[] settingHeaders = SettingValue.headers;
			String settingValueKey = "";
			String resultValueKey = "";

			for (int i = 1; i < (settingHeaders.length - 1); i++) {
				settingValueKey = settingHeaders[i];

				if (settingValueKey.equals("NG1")) {
					resultValueKey = "NG1_1";
				} else if (settingValueKey.equals("NG2")) {
					resultValueKey = "NG2_1";
				} else {
					resultValueKey = settingValueKey;
				}

				resultValue.setContent(resultValueKey,
						settingValue.getContent(settingValueKey));
			}

		}
	}

	public String getCurrentMD5() {
		return md5Str;
	}

	public static SettingTable getSettingTable() {
		return settingTable;
	}

	/**
	 * Returns the total row count of SettingTable, which is used as the number for a new
	 * setting-table id.
	 */
	private int getSettingTableRefCounts() {
		int counts = 0;
		String sql = "SELECT setting_table_id from SettingTable";
		Cursor cursor = dbHelper.query(sql);
		if (cursor != null) {
			counts = cursor.getCount();
			cursor.close();
		}
		// Returns 0 when the query gives no cursor.
		return counts;
	}

	/**
	 * Returns the id of the first row whose MD5 equals md5Str, or null when no row matches.
	 */
	private String getSettingTableRef() {
		String ref = null;
		String sql = "SELECT setting_table_id from SettingTable WHERE MD5='"
				+ md5Str + "'";
		Cursor cursor = dbHelper.query(sql);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			ref = cursor.getString(0);
		}
		cursor.close();
		return ref;
	}

	private void setUserName(String userName) {
		userValue.setContent("user_name", userName);
	}

	private void setVehicleNumber(String vid) {
		userValue.setContent("vehicle_number", vid);
	}

	private void setVID(String vid) {
		settingTable.setVID(vid);
	}

	private void setUserSettingTableRef(String ref) {
		userValue.setContent("setting_table_ref", ref);
	}

	/**
	 * Joins the values at header indices 1 to length-3 and hashes the text. A comma follows each
	 * value while i is below settingValue.length - 3: with six headers and a length of 6 this
	 * gives "a,b,c" with no trailing comma.
	 */
	public String calcSettingValueMD5() {
		String resultStr = "";
		String[] headers = settingValue.getHeaders();
		for (int i = 1; i < (headers.length - 2); i++) {
			resultStr += settingValue.getContent(headers[i]);
			if (i < settingValue.length - 3)
				resultStr += ",";
		}
		String md5 = settingValue.getMD5String(resultStr);
		return md5;
	}

	private void setMD5() {
		md5Str = calcSettingValueMD5();
		settingValue.setContent("MD5", md5Str);
	}

	public static UserValue getUserValue() {
		return userValue;
	}

	/**
	 * Returns null without a dbHelper, an empty array when the query gives no cursor, and
	 * otherwise one entry per distinct name.
	 */
	public String[] getAllUserNameFromDB() {
		Cursor cursor;
		String sql = "SELECT DISTINCT user_name FROM UserTable";
		String[] userName;
		if (dbHelper == null)
			return null;
		cursor = dbHelper.query(sql);
		userName = new String[] {};
		if (cursor != null) {
			int itemCount = cursor.getCount();
			userName = new String[itemCount];

			if (itemCount != 0) {
				cursor.moveToFirst();
				for (int i = 0; i < itemCount; i++) {
					userName[i] = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return userName;
	}

	private String getResultTableRef() {
		String resultRefStr = "";
		String sql = "SELECT DISTINCT result_table_id from ResultTable";
		Cursor cursor = dbHelper.query(sql);
		int count = cursor.getCount();
		cursor.close();
		resultRefStr = dbHelper.getResultTableIdFormatStr(count + 1);
		return resultRefStr;
	}

	public static void setCreatedDate(String date) {
		userValue.setContent("created_date", date);
	}

	/**
	 * An existing name reuses its first user_id. A new name gets an id one past the count of
	 * distinct ids (4 ids give getUserIdFormatStr(5)), or 1 when the table has none.
	 */
	public void setUserIdByUserName(String userName) {
		Cursor cursor;
		int userTableIdCounts;
		String userIdRef;
		// escape single quotes so the name can't break out of the SQL literal
		String safeUserName = userName == null ? null : userName.replace("'", "''");
		String sql = "SELECT DISTINCT user_id from UserTable WHERE user_name = '"
				+ safeUserName + "'";
		String sql2 = "SELECT DISTINCT user_id from UserTable";
		cursor = dbHelper.query(sql);
		userTableIdCounts = cursor.getCount();

		if (userTableIdCounts == 0) {
			cursor.close();
			cursor = dbHelper.query(sql2);
			int counts = cursor.getCount();
			if (counts > 0) {
				userIdRef = dbHelper.getUserIdFormatStr(counts + 1);
			} else {
				userIdRef = dbHelper.getUserIdFormatStr(1);
			}
		} else {
			cursor.moveToFirst();
			userIdRef = cursor.getString(0);
		}
		cursor.close();
		userValue.setContent("user_id", userIdRef);
	}

}

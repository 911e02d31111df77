/*
 * SQLite helper for three tables (users, settings, results) that builds them on first open,
 * inserts and updates rows from explicit fields or from Value objects, runs queries, and turns
 * cursors and ids into strings. Construction also makes a DB directory under external storage. The
 * cursor field keeps the last cursor from the column query so closeCursor can close it, and the
 * date and dateFormat fields are shared by every insert that stamps a time.
 */
package icm.com.tw.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import icm.com.tw.util.sqlite.tables.SedanResultTable;
import icm.com.tw.util.sqlite.tables.SettingTable;
import icm.com.tw.util.sqlite.tables.TruckUserTableValue;
import icm.com.tw.util.sqlite.tables.UserTable;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.util.sqlite.values.Value;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SedanDBHelper extends DBHelper {
	private static final String ClassName = "SqliteExample";
	/**
	 * Static, so every instance writes the same path here; createStoreDirPath sets it.
	 */
	private static String dbStoreDir = null;
	/**
	 * Holds only the cursor from query(tableName, ...); each such call replaces it without closing
	 * the earlier one, and rawQuery cursors are never stored here.
	 */
	private Cursor cursor = null;
	private Context mContext = null;
	/**
	 * Year-month-day with 24-hour time to the second; SimpleDateFormat is not thread-safe, so
	 * calls that format dates share this one instance.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date date = null;
	private UserTable userTable = new UserTable();
	private SettingTable settingTable = new SettingTable();
	private SedanResultTable resultTable = new SedanResultTable();

	/**
	 * dirName must be set before initDirs runs, because createStoreDirPath builds its path from
	 * it.
	 */
	public SedanDBHelper(Context context) {		
		super(context,"VcCorollaBLE.db", null, 1);	
		
		this.dirName = "VcCorolla";
		this._DBVersion = 1;
		this._DBName = "VcCorollaBLE.db";
		mContext = context;
		initDirs();
	}

	/**
	 * The given name and version go to the superclass, while _DBName and _DBVersion are still set
	 * to the fixed values.
	 */
	public SedanDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.dirName = "VcCorolla";
		this._DBVersion = 1;
		this._DBName = "VcCorollaBLE.db";
		mContext = context;
		initDirs();
	}


	@Override
	protected void initDirs() {
		createStoreDirPath();	
		
	}
	
	@Override
	protected void createStoreDirPath() {
		// Gives the external storage root followed by /VcCorolla/DB; the result of mkdirs is not
		// checked, and an existing directory only gets its executable bit set.
		dbStoreDir = Environment.getExternalStorageDirectory() + File.separator + this.dirName + File.separator+ "DB";
		
		dbDirFile = new File(dbStoreDir);
		if (!dbDirFile.exists()) {
			dbDirFile.mkdirs();
		} else {
			dbDirFile.setExecutable(true);
		}
		
	}


	@Override
	public void add(String Title, String Content, String Kind) {
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues(); 
		values.put("_TITLE", Title); 
		values.put("_CONTENT", Content); 		
		values.put("_KIND", Kind);
		// The row id returned by insert, which is -1 on failure, is ignored.
		db.insert(userTable.TABLE_NAME, null, values); 		
	}

	@Override
	public void addUserValue(String user_id, String user_name, String vehicle_number,
			String setting_table_ref) {
		SQLiteDatabase db = this.getWritableDatabase();
		if(db == null) {
			return;
		}
		// The shared date field is reset so created_date reflects this insert.
		date = new Date();
		ContentValues values = new ContentValues(); 
		values.put("user_id", user_id); 
		values.put("user_name", user_name); 
		values.put("vehicle_number", vehicle_number); 
		values.put("created_date", dateFormat.format(date)); 
		values.put("setting_table_ref", setting_table_ref); 
		db.insert(userTable.TABLE_NAME, null, values); 		
	}

	@Override
	public void addUserValue(UserValue userVal) {
		SQLiteDatabase db = this.getWritableDatabase();
		String key;
		if(db == null || userVal == null) {
			return;
		}	
		
		ContentValues values = new ContentValues(); 		
		
		// Columns come from the value's header array in order, up to its length field, each paired
		// with getContent for that header.
		for(int i = 0; i < userVal.length; i++) {
			key = userVal.getHeaders()[i];
			values.put(key, userVal.getContent(key));
		}
		
		db.insert(userTable.TABLE_NAME, null, values); 		
		
	}
	
	private void delTest(String fieldColName, String fieldVal) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(userTable.TABLE_NAME, fieldColName+"="+fieldVal, null);		
	}

	private boolean delUserTableValue(String whereClause) {
		boolean isOpOk = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();		 
		    // A null whereClause makes SQLiteDatabase.delete remove every row; the method returns
		    // true whenever no exception is thrown, even if nothing matched.
		    db.delete(userTable.TABLE_NAME, whereClause, null);
		    isOpOk = true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpOk = false;				
		}

		return isOpOk;
	
	}
	
	private void updateTest() {
		String whereClause = "_id = 1";

		ContentValues values = new ContentValues();
		
		values.put(userTable.HEADER[0],"測試人員 甲");
		values.put(userTable.HEADER[1],"12-345");
		values.put(userTable.HEADER[2], dateFormat.format(new Date()));
		values.put(userTable.HEADER[3], "ST_00000001");
		
		SQLiteDatabase db = this.getWritableDatabase();		 
	    db.update(userTable.TABLE_NAME, values, whereClause, null);	
	}
	
	private boolean updateUserTableValue(String whereClause, TruckUserTableValue userTableValue) {
		ContentValues values = new ContentValues();
		// Values map onto userTable.HEADER by position, so the array must not be longer than
		// HEADER; this loop runs outside the try, so an index error propagates.
		String[] tableValues = userTableValue.getValueArray();
		for(int i = 0; i < tableValues.length; i++) {
			values.put(userTable.HEADER[i], tableValues[i]);
		}
		
		boolean isOpOk = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();		 
		    db.update(userTable.TABLE_NAME, values, whereClause, null);	
		    isOpOk = true;
		} catch (Exception ex) {
			
		}
		return isOpOk;
	}
	
	@Override
	protected boolean buildUserTable(SQLiteDatabase db) {
		boolean isOpOk = false;
		
		if(db == null) {
			return isOpOk;
		}
		
		try {
			// IF NOT EXISTS lets this run again without error when the table already exists.
			db.execSQL("CREATE TABLE IF NOT EXISTS UserTable( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "android_sn varchar(255) , "
					+ "user_id varchar(10) NOT NULL, "
					+ "user_name varchar(255) NOT NULL, "
					+ "vehicle_number varchar(16) NOT NULL,"
					+ " created_date DATETIME NOT NULL, "
					+ "setting_table_ref varchar(10), "
					+ "result_table_ref varchar(10) NOT NULL);");
			
			isOpOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpOk = false;
		}
		return isOpOk;
	}

	@Override
	protected boolean buildSettingTable(SQLiteDatabase db) {
		boolean isOpOk = false;
		
		if(db == null) {
			return isOpOk;
		}
		
		try {
			// Tabs in the definitions are just whitespace to SQLite; the Boolean columns get
			// numeric affinity.
			db.execSQL("CREATE TABLE IF NOT EXISTS SettingTable( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "setting_table_id\tvarchar(10),"
					+ "VG\tINTEGER,"
					+ "VC\tINTEGER,"
					+ "NG1 INTEGER,"
					+ "NG2 INTEGER,"
					+ "VA INTEGER,"
					+ "NC INTEGER,"
					+ "AG\tINTEGER,"
					+ "IC\tINTEGER,"
					+ "BZ\tBoolean,"
					+ "BZC INTEGER,"
					+ "Kf3 REAL,"
					+ "CO2 Boolean,"
					+ "VID varchar(16),"
					+ "MD5 varchar(32));");
			
			isOpOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpOk = false;
		}
	
		return isOpOk;
	}	

	@Override
	public boolean addSettingTableValue(String setting_table_id, Integer VG,
			Integer VC, Integer NG1, Integer NG2, Integer VA, Integer NC,
			Integer AG, Integer IC, Boolean BZ, Integer BZC, Double Kf3,
			Boolean CO2, String VID) {
		boolean isOpOk = false;
		SQLiteDatabase db = this.getWritableDatabase();
		if(db == null) {
			isOpOk = false;
			return isOpOk;
		}
		date = new Date();
		ContentValues values = new ContentValues(); 
		
		// The checksum covers the twelve setting values joined by commas, leaving out
		// setting_table_id and VID; with VG=1 through CO2=false it hashes text like
		// "1,2,...,true,3,0.5,false", and a null field contributes the text "null".
		String result = "";
		result = result + VG + ",";
		result = result + VC + ",";
		result = result + NG1 + ",";
		result = result + NG2 + ",";
		result = result + VA + ",";
		result = result + NC + ",";
		result = result + AG + ",";
		result = result + IC + ",";
		result = result + BZ + ",";
		result = result + BZC + ",";
		result = result + Kf3 + ",";
		result = result + CO2;
		
		String MD5 = getMD5String(result);
		
		values.put("setting_table_id", setting_table_id); 
		values.put("VG", VG); 
		values.put("VC", VC); 
		values.put("NG1", NG1); 
		values.put("NG2", NG2); 
		values.put("VA", VA); 
		values.put("NC", NC); 
		values.put("AG", AG); 
		values.put("IC", IC); 
		values.put("BZ", BZ); 
		values.put("BZC", BZC); 
		values.put("Kf3", Kf3); 
		values.put("CO2", CO2); 
		values.put("VID", VID); 
		values.put("MD5", MD5); 
		db.insert(settingTable.TABLE_NAME, null, values);
		// Reports success once insert is called, without checking its returned row id.
		isOpOk = true;
		return isOpOk;
		
	}

	@Override
	public String getSettingTableValue(Cursor cursor) {		
		// Reads only the first row. Since i is always below colCount inside the loop, every column
		// is followed by a comma, so three columns "1","S_00000001","5" give "1,S_00000001,5,",
		// and a null column contributes "null".
		String settingVal = "";
		int colCount = 0;
		int totalRows = 0;
		
		totalRows = cursor.getCount();
		
		if(totalRows < 1) {
			return settingVal;
		}
				
		cursor.moveToFirst();
		colCount = cursor.getColumnCount();
		
		for(int i = 0; i < colCount; i++) {
			settingVal += (""+cursor.getString(i));
			if(i < colCount) {
				settingVal += ",";
			}
		}
		
		return settingVal;
	}
	
	
	@Override
	protected String getMD5String(String text) {	
		// Stays "ERROR_MD5" only if the MD5 algorithm is unavailable.
		String md5Str = "ERROR_MD5";
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] textByteArray = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			
			for (byte b : textByteArray) {
			    // The mask turns a negative byte such as -1 into 255, printed "ff", so the result
			    // is 32 lowercase hex digits.
			    sb.append(String.format("%02x", b & 0xff));
			}
			
			md5Str = sb.toString();
		
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		
		return md5Str;

	}


	@Override
	protected boolean buildResultTable(SQLiteDatabase db) {
		boolean isOpOk = false;
		
		if(db == null) {
			return isOpOk;
		}
		
		try {
			// Times and dates in this table are stored as text, while distances, fuel figures and
			// percentages are REAL.
			db.execSQL("CREATE TABLE IF NOT EXISTS ResultTable( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "result_table_id, "
					+ "IF\tINTEGER,"
					+ "UN\tINTEGER,"
					+ "Ver\tvarchar(16),"
					+ "created_date\tvarchar(255),"
					+ "VID varchar(16), "					
					+ "result_start_time\tvarchar(255), "					
					+ "result_end_time\tvarchar(255), "					
					+ "result_total_time\tvarchar(255), "
					+ "result_distance\tREAL, "
					+ "result_fuel_consumption\tREAL, "
					+ "result_fuel_rate\tREAL, "
					+ "result_accel_off_rate\tREAL, "
					+ "result_idle_time\tvarchar(255), "
					+ "result_co2\tINTEGER, "
					+ "total_vehicle_warning_times\tINTEGER, "
					+ "total_accel_warning_times\tINTEGER, "
					+ "total_rpm_warning_times\tINTEGER, "
					+ "total_idle_warning_times\tINTEGER,"

					+ "avg_vehicle_warning_times\tREAL,"
					+ "avg_accel_warning_times\tREAL,"
					+ "avg_rpm_warning_times\tREAL,"
					+ "avg_idle_warning_times\tREAL,"
					
					+ "chg_percent REAL, "
					+ "eco_percent REAL, "			
					+ "nml_percent REAL, "																		
					+ "pwr_percent REAL, "
					+ "burst_speedup_count INTEGER, "				
					+ "burst_brake_count INTEGER, "
					+ "engine_stall_count INTEGER, "
					+ "accel_abnormal_count INTEGER, "
					+ "rpm_abnormal_count INTEGER "
					
					+ ");");
			
			isOpOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpOk = false;
		}
		return isOpOk;
	}
	

	@Override
	public String getAllCursorDataString(Cursor cursor) {
		// Each row becomes its columns separated by spaces, with a trailing space and a newline;
		// afterwards the cursor sits past the last row, so callers must move it back before
		// reading.
		String result = "";
		int dataCount = cursor.getCount();
		
		if(dataCount == 0) {
			return result;
		}
		
		if(cursor.moveToFirst() ) {
	      	 
        	do{
        	   for (int i = 0; i < cursor.getColumnCount(); i++) {
        		   result += cursor.getString(i)+ " ";
        	   }
               result += "\n";
            } while(cursor.moveToNext());
        }		      
		return result;
	}
	
	@Override
	public Cursor query(String tableName, String selectedColName, String[] values) {
		Cursor c = null;
		SQLiteDatabase db = this.getReadableDatabase(); 
		
		if(db == null) {
			return c;
		}
		
		// Binds values to the single placeholder and orders by the same column, so values must
		// hold exactly one element.
		c = db.query(tableName, 
				null, selectedColName + " = ? ", values, null, null, selectedColName); 		
		
		String result = "";
		// Logging walks the whole cursor, so the returned cursor needs moveToFirst before use.
		result = getAllCursorDataString(c);
		Log.d(ClassName, result);
		
		cursor = c;	
		return c;
	}
	
	@Override
	public Cursor query(String querySqlStr) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		
		if(db == null) {
			return cursor;
		}
		
		// This cursor is not kept in the field, so the caller must close it.
		cursor = db.rawQuery(querySqlStr, null);
		return cursor;
	}

	@Override
	public void closeCursor() {
		if(cursor != null)
			cursor.close();
	}
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each builder catches its own failure, so a failed table does not stop the later ones
		// from being attempted.
		buildUserTable(db);
		buildSettingTable(db);
		buildResultTable(db);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the user table is dropped and built again, so the other tables keep their old
		// schema after a version change.
		String SQL = "DROP TABLE " +  userTable.TABLE_NAME ; 
		// Plain DROP TABLE throws when the table is absent, and nothing here catches it.
		db.execSQL(SQL); 
		buildUserTable(db);
	}
	
	@Override
	public String getUserIdFormatStr(Integer userId) {
		String formatedStr = "";
		try {			
			// For example 42 gives "U_00000042"; any exception falls back to the all-zero id.
			formatedStr = getFormatStr("U", userId);			
		} catch (Exception ex) {
			ex.printStackTrace();
			formatedStr = "U_00000000";
		}
		return formatedStr;
	}

	@Override
	public String getSettingTableIdFormatStr(Integer setting_table_id) {
		String formatedStr = "";
		try {			
			formatedStr = getFormatStr("S", setting_table_id);	
			
		} catch (Exception ex) {
			ex.printStackTrace();
			formatedStr = "S_00000000";
		}
		return formatedStr;
	}
	
	@Override
	public String getResultTableIdFormatStr(Integer result_table_id) {
		String formatedStr = "";
		try {			
			formatedStr = getFormatStr("R", result_table_id);	
			
		} catch (Exception ex) {
			ex.printStackTrace();
			formatedStr = "R_00000000";
		}
		return formatedStr;
	}

	@Override
	String getFormatStr(String headerStr, Integer id) {
		String s = "";
		try {
			if(headerStr == null) {
				s = "";
			} else {
				// %08d pads to at least eight characters including the sign, so 7 gives
				// "S_00000007", -5 gives "S_-0000005" and 123456789 gives "S_123456789".
				s = headerStr + "_" + String.format("%08d", id);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			s = "";
		}
		return s;
	}


	@Override
	public <T extends Value> void addValue(T t) {
		SQLiteDatabase db = this.getWritableDatabase();
		String key;
		if(db == null || t == null) {
			return;
		}	
		
		ContentValues values = new ContentValues(); 		
		
		for(int i = 0; i < t.length; i++) {
			key = t.getHeaders()[i];
			values.put(key, t.getContent(key));
		}
		
		db.insert(t.tableName, null, values);
	}
	
	public <T extends Value> void updateValue(T t, String whereClause) {
		SQLiteDatabase db = this.getWritableDatabase();
		String key;
		if(db == null || t == null) {
			return;
		}	
		
		ContentValues values = new ContentValues(); 		
		
		for(int i = 0; i < t.length; i++) {
			key = t.getHeaders()[i];
			values.put(key, t.getContent(key));
		}
	    // A null whereClause updates every row of the table.
	    db.update(t.tableName, values, whereClause, null);	

	}



	@Override
	public String getDate() {		
		// Formats the current time with the shared dateFormat, the same form used for
		// created_date.
		return dateFormat.format(new Date());
	}		

}

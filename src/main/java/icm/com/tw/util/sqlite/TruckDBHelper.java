/*
 * Stores truck users, settings and trip results in a local SQLite database, built on DBHelper. The
 * constructor keeps the context and makes sure a storage directory exists under external storage.
 * onCreate builds the three tables. The add methods fill ContentValues and insert rows, while the
 * query methods return cursors. The column-based query also logs every row and keeps its cursor in
 * a field so that closeCursor can release it. Each settings row carries an MD5 hex digest of its
 * values, and the id helpers build prefixed, zero-padded id strings.
 */
package icm.com.tw.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import icm.com.tw.util.sqlite.tables.SettingTable;
import icm.com.tw.util.sqlite.tables.TruckResultTable;
import icm.com.tw.util.sqlite.tables.TruckUserTableValue;
import icm.com.tw.util.sqlite.tables.UserTable;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.util.sqlite.values.Value;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TruckDBHelper extends DBHelper
{
	private static final String _DBName = "VcTruck.db";
	private static final int _DBVersion = 1;
	private static final String dirName = "VcTruck";
	/**
	 * Static, so all instances share it; each construction recomputes it through
	 * createStoreDirPath.
	 */
	private static String dbStoreDir = null;
	private static final String ClassName = "SqliteExample";
	/**
	 * Holds the last cursor returned by the column-based query; the raw SQL query does not record
	 * its cursor here.
	 */
	private Cursor cursor = null;
	private Context mContext = null;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	/**
	 * Overwritten with the current time by addUserValue and addSettingTableValue just before
	 * formatting.
	 */
	private Date date = null;
	/**
	 * These table objects supply the TABLE_NAME and HEADER column names used by the insert, update
	 * and delete methods.
	 */
	private UserTable userTable = new UserTable ();
	private SettingTable settingTable = new SettingTable ();
	private TruckResultTable resultTable = new TruckResultTable ();
	
	/**
	 * Calls initDirs after the super call, so directory creation is attempted every time a helper
	 * is constructed.
	 */
	public TruckDBHelper(Context context, String name, 
			SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
		mContext = context;
		initDirs();
	}

	@Override
	protected void initDirs()
	{
		createStoreDirPath();
	}
	
	@Override
	protected void createStoreDirPath()
	{
		// <external storage>/VcTruck/DB
		dbStoreDir = Environment.getExternalStorageDirectory()
				+ File.separator + dirName + File.separator + "DB";
		
		// A missing directory is created together with any missing parents; an existing one is
		// only marked executable.
		File file = new File(dbStoreDir);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			file.setExecutable(true);
		}
	}
	
	@Override
	public void add(String Title, String Content, String Kind)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_TITLE", Title);
		values.put("_CONTENT", Content);
		values.put("_KIND", Kind);
		db.insert(userTable.TABLE_NAME, null, values);
	}
	
	/**
	 * Sets only user_id, user_name, vehicle_number, created_date and setting_table_ref;
	 * created_date uses the shared date format with a 24-hour clock.
	 */
	@Override
	public void addUserValue(String user_id, String user_name, String vehicle_number, String setting_table_ref)
	{
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) { return;}
		date = new Date();
		ContentValues values = new ContentValues();
		values.put ("user_id", user_id);
		values.put ("user_name", user_name);
		values.put ("vehicle_number", vehicle_number);
		values.put ("created_date", dateFormat.format (date));
		values.put ("setting_table_ref", setting_table_ref);
		db.insert(userTable.TABLE_NAME, null, values);
	}
	
	@Override
	public void addUserValue(UserValue userVal)
	{
		SQLiteDatabase db = getWritableDatabase();
		if (db == null || userVal == null) { return;}
		ContentValues values = new ContentValues();
		String key = null;
		// Copies the first userVal.length headers in order, each paired with its content; for
		// example, a length of 3 copies only headers 0 to 2.
		for (int i = 0; i<userVal.length; i++)
		{
			key = userVal.getHeaders ()[i];
			values.put(key, userVal.getContent (key));
		}
		db.insert(userTable.TABLE_NAME, null, values);
	}
	
	/**
	 * The where clause is plain concatenation, for example ("_id", "1") gives "_id=1", so a text
	 * value must already be written as a valid SQL literal.
	 */
	private void delTest(String fieldColName, String fieldVal)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(userTable.TABLE_NAME, fieldColName+"="+fieldVal, null);
	}
	
	/**
	 * Returns true whenever delete runs without throwing, even if no row matched.
	 */
	private boolean delUserTableValue(String whereClause)
	{
		boolean isOpOk = false;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.delete(userTable.TABLE_NAME, whereClause, null);
			isOpOk = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return isOpOk;
	}
	
	
	/**
	 * Overwrites the first four HEADER columns of the row with _id 1 using fixed sample values.
	 */
	private void updateTest()
	{
		String whereClause = "_id = 1";
		ContentValues values = new ContentValues ();
		values.put (userTable.HEADER[0], "測試人員 甲");
		values.put (userTable.HEADER[1], "12-345");
		values.put (userTable.HEADER[2], dateFormat.format (new Date ()));
		values.put (userTable.HEADER[3], "ST_00000001");
		SQLiteDatabase db = getWritableDatabase();
		db.update(userTable.TABLE_NAME, values, whereClause, null);
		
	}
	
	/**
	 * Array index i maps to HEADER[i], so the value array must follow HEADER order and be no
	 * longer than HEADER; otherwise the loop throws before the try block is reached.
	 */
	private boolean updateUserTableValue(String whereClause, TruckUserTableValue userTableValue)
	{
		ContentValues values = new ContentValues ();
		String[] tableValues = userTableValue.getValueArray ();
		for (int i = 0; i < tableValues.length; i++)
		{
			values.put (userTable.HEADER[i], tableValues[i]);
		}
		
		boolean isOpOk = false;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			db.update(userTable.TABLE_NAME, values, whereClause, null);
			isOpOk = true;
		}
		catch (Exception ex)
		{
			
		}
		
		return isOpOk;
	}
	
	/**
	 * Because of IF NOT EXISTS, a repeated call leaves an existing table untouched; false means a
	 * null db or failed SQL.
	 */
	@Override
	protected boolean buildUserTable(SQLiteDatabase db)
	{
		boolean isOpOk = false;
		if (db == null) { return isOpOk;}
		try
		{
			// A formatted id such as U_00000001 is exactly 10 characters, matching the varchar(10)
			// id columns; SQLite does not enforce varchar lengths.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS UserTable( "+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"android_sn varchar(255) , "+
					"user_id varchar(10) NOT NULL, "+
					"user_name varchar(255) NOT NULL, "+
					"vehicle_number varchar(16) NOT NULL, "+
					"created_date DATETIME NOT NULL, "+
					"setting_table_ref varchar(10), "+
					"result_table_ref varchar(10) NOT NULL"+
			");");
			isOpOk = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return isOpOk;
	}
	
	@Override
	protected boolean buildSettingTable(SQLiteDatabase db)
	{
		boolean isOpOk = false;
		if (db == null) { return isOpOk;}
		try
		{
			// The MD5 column is varchar(32) to hold the 32 hex characters produced by
			// getMD5String.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS SettingTable( "+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"setting_table_id\tvarchar(10),"+
					"VG\tINTEGER,"+	
					"VC\tINTEGER,"+		
					"NG1 INTEGER,"+			
					"NG2 INTEGER,"+			
					"VA INTEGER,"+			
					"NC INTEGER,"+			
					"AG\tINTEGER,"+		
					"IC\tINTEGER,"+
					"BZ\tBoolean,"+
					"BZC INTEGER,"+
					"Kf3 REAL,"+
					"CO2 Boolean,"+
					"VID varchar(16),"+
					"MD5 varchar(32)"+
			");");
			isOpOk = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return isOpOk;
	}
	
	@Override
	public boolean addSettingTableValue
	(String setting_table_id, Integer VG, Integer VC, Integer NG1,
	Integer NG2, Integer VA, Integer NC, Integer AG, Integer IC, Boolean BZ,
	Integer BZC, Double Kf3, Boolean CO2, String VID
	)
	{
		SQLiteDatabase db = getWritableDatabase ();
		if (db == null) { return false;}
		date = new Date ();
		ContentValues values = new ContentValues ();
		// The hashed string joins the 12 values from VG to CO2 with commas, leaving out
		// setting_table_id and VID; null arguments appear as "null".
		String result = "";
		String md5 = "";
		result += VG + ","; 
		result += VC + ",";
		result += NG1 + ",";
		result += NG2 + ",";
		result += VA + ",";
		result += NC + ",";
		result += AG + ",";
		result += IC + ",";
		result += BZ + ",";
		result += BZC + ",";
		result += Kf3+ ",";
		result += CO2;
		// The digest depends on this exact order and formatting, for example Kf3 = 1.5 contributes
		// "1.5" and BZ contributes "true" or "false", so reordering changes every stored hash.
		md5 = getMD5String(result);
		values.put ("setting_table_id", setting_table_id);
		values.put ("VG", VG); 
		values.put ("VC", VC);
		values.put ("NG1", NG1);
		values.put ("NG2", NG2);
		values.put ("VA", VA);
		values.put ("NC", NC);
		values.put ("AG", AG);
		values.put ("IC", IC);
		values.put ("BZ", BZ);
		values.put ("BZC", BZC);
		values.put ("Kf3", Kf3);
		values.put ("CO2", CO2);
		values.put ("VID", VID);
		values.put ("MD5", md5);
		
		db.insert (settingTable.TABLE_NAME, null, values);
		return true;
	}
	
	/**
	 * Never reads column values: with at least one row it returns one comma per column, for
	 * example 16 commas for 16 columns, and it returns "" for an empty cursor.
	 */
	@Override
	public String getSettingTableValue(Cursor cursor)
	{
		String settingVal = "";
		if (cursor.getCount () >= 1)
		{
			cursor.moveToFirst ();
			int colIdx = 0;
			int totalCol = cursor.getColumnCount ();
			for (int i = colIdx; i<totalCol; i++)
			{
				settingVal = "" + settingVal;
				
				if (i < totalCol)
				{
					settingVal += ",";
				}	
			}
		}
		return settingVal;
	}
	
	/**
	 * Hashes text.getBytes() in the platform default charset; the 16 digest bytes become 32
	 * lowercase hex characters, or "ERROR_MD5" if MD5 is unavailable.
	 */
	@Override
	protected String getMD5String(String text)
	{
		String md5Str = "";
		try 
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (byte b : array) 
			{
				// The mask gives an int from 0 to 255, printed as two zero-padded digits, for
				// example 10 gives "0a" and -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			md5Str = sb.toString ();
		}
		catch (NoSuchAlgorithmException e)
		{
			md5Str = "ERROR_MD5";
			e.printStackTrace ();
		}
		
		return md5Str;
	}
	
	
	@Override
	protected boolean buildResultTable(SQLiteDatabase db)
	{
		boolean isOpOk = false;
		if (db == null) { return isOpOk;}
		try
		{
			// result_table_id has no declared type, so SQLite stores its values with no type
			// conversion; the numbered comments count 43 data columns.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS ResultTable( "+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"result_table_id, "+
					"VG\tINTEGER,"+			//行車速度 序列1	
					"VC\tINTEGER,"+			//車廂重量 序列2
					"NG1_1\tINTEGER,"+		//行車引擎速度 序列3
					"NG1_2\tINTEGER,"+		//怠速引擎速度 序列4
					"NG2_1\tINTEGER,"+		//踩油門引擎速度 序列5
					"NG2_2\tINTEGER,"+		//鬆油門引擎速度 序列6
					"VA\tINTEGER,"+			//加速度 序列7		
					"NC\tINTEGER,"+			//共振頻率 序列8	
					"AG\tINTEGER,"+			//怠速時間 序列9	
					"IC\tINTEGER,"+			//慣性時間 序列10	
					"BZ\tBoolean,"+			//方向燈啟動 序列11
					"Kf3\tINTEGER,"+		//設定燃油液位感測器 序列12
					"CO2\tBoolean,"+		//CO2警告開啟 序列13
					"BZC\tINTEGER,"+		//方向燈啟動時間 序列14	
					"IF\tINTEGER,"+			//升檔引擎速率 序列15
					"UN\tINTEGER,"+			//最低巡航引擎轉速 序列16
					"CY\tINTEGER,"+			//迴轉半徑 序列17
					"NE\tINTEGER,"+			//引擎轉速註記 序列18
					"RQi\tREAL,"+				//預設所需動力 序列19
					"a\tREAL,"+				//係數 a 序列20
					"b\tREAL,"+				//係數 b 序列21
					"Qmax\tREAL,"+			//每小時最大耗油量 f2 序列22
					"Kf2\tREAL,"+			//耗油量調整系數 序列23
					"Ver\tvarchar(16),"+	//資料格式版本 序列24
					"created_date\tvarchar(255),"+		//建立日期 序列25
					"VID varchar(16), "+					//車牌號碼 序列26
					"result_start_time\tvarchar(255), "+			//啟動時間 序列27
					"result_end_time\tvarchar(255), "+			//結束時間 序列28
					"result_total_time\tvarchar(255), "+			//累計時間 序列29
					"result_distance\tREAL, "+	//總行駛里程數 序列30
					"result_fuel_consumption\tREAL, "+		//當次耗油量 序列31
					"result_fuel_rate\tREAL, "+		//修正後總油耗 序列32
					"result_accel_off_rate\tREAL, "+		//車廂動力利用率 序列33
					"result_idle_time\tvarchar(255), "+		//怠速熄火累計時間 序列34
					"result_co2\tINTEGER, "+		//CO2 序列35
					"total_vehicle_warning_times\tINTEGER, "+		//疑似空車行駛次數 序列36
					"total_accel_warning_times\tINTEGER, "+		//點火加速次數 序列37
					"total_rpm_warning_times\tINTEGER, "+		//超轉次數 序列38
					"total_idle_warning_times\tINTEGER,"+		//怠速過久次數 序列39
					"avg_vehicle_warning_times\tREAL,"+		//每百公里疑似空車行駛比例 序列40
					"avg_accel_warning_times\tREAL,"+		//每百公里點火加速比例 序列41
					"avg_rpm_warning_times\tREAL,"+		//每百公里超轉比例 序列42
					"avg_idle_warning_times\tREAL"+		//每小時怠速過久比例 序列43
			");");
			isOpOk = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return isOpOk;
	}

	/**
	 * Fields are each followed by a space and rows end with a newline; null fields print as
	 * "null". The cursor is left past its last row afterwards.
	 */
	@Override
	public String getAllCursorDataString(Cursor cursor)
	{
		String result = "";
		int dataCount = cursor.getCount ();
		if (dataCount == 0) 
		{  
			result = "";
			return result;
			
		}
		
		if (cursor.moveToFirst ())
		{
			do
			{		
				for (int i=0;i <cursor.getColumnCount (); i++)
				{
					result = result + cursor.getString (i)+" ";
				}  			            
				result += "\n"; 
			}
			while (cursor.moveToNext ());		          
		}
		return result;
	}
	
	@Override
	public void closeCursor ()
	{
		if (cursor != null)
		{
			cursor.close ();
		}
	}
	
	/**
	 * The selection has one "?" bound from values, so values needs exactly one element; rows are
	 * also ordered by that same column.
	 */
	@Override
	public Cursor query (String tableName, String selectedColName, String[] values)
	{
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db == null) { return c;}
		c = db.query( tableName, null, selectedColName+" = ? ",
		values, null, null, selectedColName );

		String info = null;
		// Logging walks the cursor to its end, so callers must move it back, for example with
		// moveToFirst, before reading rows.
		info = getAllCursorDataString (c);
		
		Log.d (ClassName, info);
		// Replaces the stored cursor without closing the previous one.
		cursor = c;
		return c;
	}
	
	/**
	 * Runs the SQL as given with no bind arguments; this cursor is not stored, so closeCursor will
	 * not close it.
	 */
	@Override
	public Cursor query (String querySqlStr)
	{
		SQLiteDatabase db = getReadableDatabase();
		return (db == null) ? null : db.rawQuery(querySqlStr, null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Builds the tables in this order and ignores each returned success flag.
		buildUserTable (db);
		buildSettingTable (db);
		buildResultTable (db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops and rebuilds only the user table, so its rows are lost while setting and result
		// rows remain; DROP without IF EXISTS throws if the table is missing.
		String SQL = "DROP TABLE " + userTable.TABLE_NAME;
		db.execSQL(SQL);
		buildUserTable(db);
	}

	@Override
	public String getUserIdFormatStr(Integer userId)
	{
		String formatedStr = "";
		try
		{
			formatedStr = getFormatStr("U", userId);
		}
		catch (Exception ex)
		{
			 ex.printStackTrace ();
			 formatedStr = "U_00000000";
		}
		
		return formatedStr;
	}

	@Override
	public String getSettingTableIdFormatStr(Integer setting_table_id)
	{
		String formatedStr = "";
		try
		{
			formatedStr = getFormatStr("S", setting_table_id);
		}
		catch (Exception ex)
		{
			 ex.printStackTrace ();
			 formatedStr = "S_00000000";
		}
		return formatedStr;
	}

	@Override
	public String getResultTableIdFormatStr(Integer result_table_id)
	{	
		String formatedStr = "";
		try
		{
			formatedStr = getFormatStr("R", result_table_id);
		}
		catch (Exception ex)
		{
			 ex.printStackTrace ();
			 formatedStr = "R_00000000";
		}
		return formatedStr;
	}
	
	/**
	 * %08d pads to at least 8 characters including the sign, so -5 gives "-0000005" and 123456789
	 * gives 9 digits; a null headerStr returns "".
	 */
	@Override
	String getFormatStr (String headerStr, Integer id)
	{
		String formatedStr = "";
		try
		{
			formatedStr = (headerStr == null) ? "" : 
				headerStr + "_" + String.format("%08d",id);
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return formatedStr;
		
	}
	
	/**
	 * Works like addUserValue(UserValue) but inserts into the table named by t.tableName, so one
	 * method serves any Value subtype.
	 */
	@Override
	public <T extends Value> void addValue (T t)
	{
		SQLiteDatabase db = getWritableDatabase ();
		if (db == null || t == null) { return ;}
		ContentValues values = new ContentValues ();
		String key = null;
		for (int i = 0; i<t.length; i++)
		{
			key = t.getHeaders ()[i];
			values.put (key, t.getContent (key));
		}
		db.insert (t.tableName, null, values);
	}
	
	/**
	 * Returns the current time in the shared "yyyy-MM-dd HH:mm:ss" format.
	 */
	@Override
	public String getDate ()
	{
		return dateFormat.format (new Date ()); 
	}
	
}

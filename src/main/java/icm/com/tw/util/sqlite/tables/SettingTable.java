/*
 * Describes the settings table: a SQLite CREATE statement and a 15-name column list, numbered 0 to
 * 14 in its trailing comments, which the Table base maps to slots once the constructor sets HEADER
 * and calls init().
 */
package icm.com.tw.util.sqlite.tables;

public class SettingTable extends Table {
	
	/**
	 * BZ and CO2 are declared Boolean, which SQLite stores with NUMERIC affinity; SQLite does not
	 * enforce varchar lengths, and the 32 on MD5 matches the length of the hex string from
	 * Value.getMD5String.
	 */
	public static final String CREATE_TABLE_SQL_COMMAND = ""
            + "CREATE TABLE IF NOT EXISTS SettingTable( "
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
            + "MD5 varchar(32));";
    
    private final static String tableName = "SettingTable";
    
    private final static String[] headers = {
    	
            "setting_table_id",//0
            "VG",//1
            "VC",//2
            "NG1",//3
            "NG2",//4
            "VA",//5
            "NC",//6
            "AG",//7
            "IC",//8
            "BZ",//9
            "BZC",//10
            "Kf3",//11
            "CO2",//12
            "VID",//13
            "MD5" //14
            
    };
    public SettingTable(){
    	super();
    	TABLE_NAME = SettingTable.tableName;
    	HEADER = SettingTable.headers;
    	init();
    }

}

/*
 * Describes the user table: a SQLite CREATE statement, a seven-name column list for the Table base
 * map, and add(), which appends a TruckUserTableValue's array as a row of values. Building the
 * table also hands its map to TruckUserTableValue, whose static map keeps only the first one
 * given.
 */
package icm.com.tw.util.sqlite.tables;

public class UserTable extends Table {
	
	public static final String CREATE_TABLE_SQL_COMMAND = ""
            + "CREATE TABLE IF NOT EXISTS UserTable( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "android_sn varchar(255) , "
            + "user_id varchar(10) NOT NULL, "
            + "user_name varchar(255) NOT NULL, "
            + "vehicle_number varchar(16) NOT NULL, "
            + "created_date "
            + "DATETIME NOT NULL, "
            + "setting_table_ref varchar(10), "
            + "result_table_ref varchar(10) NOT NULL"
            + ");";
    
    private static final String tableName = "UserTable";
    
    private static final String[] headers = {
            "user_id",
            "android_sn",
            "user_name",
            "vehicle_number",
            "created_date",
            "setting_table_ref",
            "result_table_ref"
    };
    
    private TruckUserTableValue userTableValue = null;
	
    public UserTable(){
    	super();
    	TABLE_NAME = UserTable.tableName;
    	HEADER = UserTable.headers;
    	init();
    	userTableValue = new TruckUserTableValue();
    	userTableValue.init(getMapping());
    }
    
    
    
    public boolean add(TruckUserTableValue userTableValue){
    	boolean ret = false;
    	try{
    		// The array itself is stored, not a copy, so later setter calls on that
    		// TruckUserTableValue change the stored row; a null argument throws here and add
    		// returns false.
    		values.add(userTableValue.getValueArray());
    		return true;
    	}catch(Exception e){
    		return ret;
    	}
    }

}

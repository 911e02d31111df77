/*
 * Describes the truck layout of ResultTable: a SQLite CREATE statement that carries setting-style
 * columns such as VG, VC and BZC alongside the trip results, and a 44-name column list that the
 * Table base maps to slots. The constructor assigns TABLE_NAME and HEADER on the base before
 * init() fills the map.
 */
package icm.com.tw.util.sqlite.tables;

public class TruckResultTable extends Table{
	
	/**
	 * Shares the name ResultTable with the sedan layout; because of IF NOT EXISTS, whichever of
	 * the two statements runs first fixes the columns and the other then does nothing. As in the
	 * sedan statement, result_table_id has no declared type, so SQLite gives it no affinity.
	 */
	public static final String CREATE_TABLE_SQL_COMMAND = "" +
        "CREATE TABLE IF NOT EXISTS ResultTable( " +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "result_table_id, " +
        "VG\tINTEGER," +
        "VC\tINTEGER," +
        "NG1_1\tINTEGER," +
        "NG1_2\tINTEGER," +
        "NG2_1\tINTEGER," +
        "NG2_2\tINTEGER," +
        "VA\tINTEGER," +
        "NC\tINTEGER," +
        "AG\tINTEGER," +
        "IC\tINTEGER," +      
        "BZ\tBoolean," +
        "Kf3\tINTEGER," +
        "CO2\tBoolean," +
        "BZC\tINTEGER," +
        "IF\tINTEGER," +
        "UN\tINTEGER," +
        "CY\tINTEGER," +
        "NE\tINTEGER," +
        "RQi\tREAL," +
        "a\tREAL," +
        "b\tREAL," +
        "Qmax\tREAL," +
        "Kf2\tREAL," +
        "Ver\tvarchar(16)," +
        "created_date\tvarchar(255)," +
        "VID varchar(16), " +
        "result_start_time\tvarchar(255), " +
        "result_end_time\tvarchar(255), " +
        "result_total_time\tvarchar(255), " +
        "result_distance\tREAL, " +
        "result_fuel_consumption\tREAL, " +
        "result_fuel_rate\tREAL, " +
        "result_accel_off_rate\tREAL, " +
        "result_idle_time\tvarchar(255), " +
        "result_co2\tINTEGER, " +      
        "total_vehicle_warning_times\tINTEGER, " +
        "total_accel_warning_times\tINTEGER, " +
        "total_rpm_warning_times\tINTEGER, " +
        "total_idle_warning_times\tINTEGER," +
        "avg_vehicle_warning_times\tREAL," +
        "avg_accel_warning_times\tREAL," +
        "avg_rpm_warning_times\tREAL," +
        "avg_idle_warning_times\tREAL" +
        ");";
	
	private static final String tableName = "ResultTable";
    
	
    /**
     * Names follow the schema's column order after _id, so slot i here is schema column i + 1
     * counting _id as 0; for example VG is slot 1 and avg_idle_warning_times is slot 43.
     * TruckResultValue holds an identical list in the same order.
     */
    private static final String[] headers = {
    	"result_table_id",
        "VG",
        "VC",
        "NG1_1",
        "NG1_2",
        "NG2_1",
        "NG2_2",
        "VA",
        "NC",
        "AG",
        "IC",
        "BZ",
        "Kf3",
        "CO2",
        "BZC",
        "IF",
        "UN",
        "CY",
        "NE",
        "RQi",
        "a",
        "b",
        "Qmax",			
        "Kf2",			
        "Ver",
        "created_date",
        "VID",
        "result_start_time",
        "result_end_time",
        "result_total_time",
        "result_distance",
        "result_fuel_consumption",
        "result_fuel_rate",
        "result_accel_off_rate",
        "result_idle_time",
        "result_co2",
        "total_vehicle_warning_times",
        "total_accel_warning_times",
        "total_rpm_warning_times",
        "total_idle_warning_times",
        "avg_vehicle_warning_times",
        "avg_accel_warning_times",
        "avg_rpm_warning_times",
        "avg_idle_warning_times"              
    };
    
    /**
     * HEADER is set before init() so the table's map holds these 44 columns.
     */
    public TruckResultTable(){
    	super();
    	TABLE_NAME = TruckResultTable.tableName;
    	HEADER = TruckResultTable.headers;
    	init();
    }

}

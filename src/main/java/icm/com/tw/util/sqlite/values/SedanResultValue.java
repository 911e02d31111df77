/*
 * Row holder for the sedan ResultTable layout: the constructor gives Value the table name and the
 * same 30 column names as SedanResultTable, and init() then creates 30 null slots and the
 * name-to-slot map used by setContent and getContent.
 */
package icm.com.tw.util.sqlite.values;

public class SedanResultValue extends Value {
	
    private static final String[] headers = {
    	"result_table_id",
        "IF",
        "UN",    
        "Ver",
        "created_date",
        "VID",
        "result_start_time",
        "result_end_time",
        "result_total_time",
        "result_distance",
        "result_fuel_consumption",
        "result_fuel_rate",
        "result_idle_time",
        "total_vehicle_warning_times",
        "total_accel_warning_times",
        "total_rpm_warning_times",
        "total_idle_warning_times",
        "avg_vehicle_warning_times",
        "avg_accel_warning_times",
        "avg_rpm_warning_times",
        "avg_idle_warning_times",
        "chg_percent",
        "eco_percent",
        "nml_percent",
        "pwr_percent",
        "burst_speedup_count",
        "burst_brake_count",
        "engine_stall_count",
        "accel_abnormal_count",
        "rpm_abnormal_count" 
    };
    private final String mTableName = "ResultTable";
    public SedanResultValue() {
    	super();
    	tableName = mTableName;
    	mHeaders = headers;
    	init();
    }

    /**
     * Object.clone is shallow, so the copy shares the original's contents array and index map;
     * setContent on either one changes both.
     */
    @Override
    protected SedanResultValue clone() throws CloneNotSupportedException {
        return (SedanResultValue) super.clone();
    }
}

/*
 * Row holder for the truck ResultTable layout: the constructor passes Value the table name and 44
 * column names, the same list and order as TruckResultTable, and init() then sizes the contents
 * array and builds the name-to-slot map.
 */
package icm.com.tw.util.sqlite.values;

public class TruckResultValue extends Value{
	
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
    private final String mTableName = "ResultTable";
    public TruckResultValue() {
    	super();
    	tableName = mTableName;
    	mHeaders = headers;
    	init();
    }
    
    /**
     * The copy from Object.clone is shallow and shares the contents array and index map with the
     * original, so writes through either one show in both.
     */
    @Override
    protected TruckResultValue clone() throws CloneNotSupportedException {
        return (TruckResultValue) super.clone();
    }

}

/*
 * Row holder for UserTable: the constructor passes Value seven column names in the same order as
 * UserTable's list, then init() creates the matching slots and index map.
 */
package icm.com.tw.util.sqlite.values;

public class UserValue extends Value {
		
    private static final String[] headers = {
            "user_id",
            "android_sn",
            "user_name",
            "vehicle_number",
            "created_date",
            "setting_table_ref",
            "result_table_ref"
    };
    
    private final String mTableName = "UserTable";
    public UserValue() {  	
        super();
        tableName = mTableName;
        mHeaders = headers;
        init();      
    }

    @Override
    protected UserValue clone() throws CloneNotSupportedException {
        return (UserValue) super.clone();
    }
}

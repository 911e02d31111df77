/*
 * Holds one user row as a string array whose slots come from a column-name map shared by every
 * instance through a static field. init() must run before any accessor; it keeps the first map it
 * ever receives, ignores later ones, and sizes the array from that map.
 */
package icm.com.tw.util.sqlite.tables;

import java.util.HashMap;

public class TruckUserTableValue  {
	static HashMap<String, Integer> map = null;
	
	String[] value = null; 
	
	public void init(HashMap usermap){
		if(map == null){
			map = usermap;
		}
		value = new String[map.size()];
	}
	
	
	public String[] getValueArray(){
		return value;
	}
	
	public void setUserID(String userID){
		// With UserTable's map user_id is slot 0; a name absent from the map makes map.get return
		// null, and unboxing it throws NullPointerException.
		value[map.get("user_id")] = userID;
	}
	
	public String getUserID(){
		return value[map.get("user_id")];
	}
	
	public void setUserName(String userName){
		value[map.get("user_name")] = userName;
	}
	
	public String getUserName(){
		return value[map.get("user_name")];
	}
	
	public void setVehicleNumber(String vehicleNumber){
		value[map.get("vehicle_number")] = vehicleNumber;
	}
	
	public String getVehicleNumber(){
		return value[map.get("vehicle_number")];
	}
	
	public void setCreatedDate(String createdDate){
		value[map.get("created_date")] =  createdDate;
	}
	
	public String getCreatedDate(){
		return value[map.get("created_date")];
	}
	
	public void setSettingTableRef(String settingTableRef){
		value[map.get("setting_table_ref")] = settingTableRef;
	}
	
	public String getSettingTableRef(){
		return value[map.get("setting_table_ref")];
	}

}

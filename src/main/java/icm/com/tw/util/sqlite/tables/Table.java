package icm.com.tw.util.sqlite.tables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Base for the table descriptors. Each table keeps its own column map and row list.
 */
class Table {
	final HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Each entry is one row of column values, in the order given by the map.
	 */
	protected ArrayList<String[]> values = new ArrayList<String[]>();   //to record what values puted in the table
	public String TABLE_NAME = "NOT_SET_TABLE_NAME";
	public String [] HEADER = null;
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	ArrayList<String[]> getValues(){
		return values;
	}
	
	HashMap<String,Integer> getMapping(){
		return map;
	}
	
	
	/**
	 * Get how many rows in the values array.
	 * @return Number of rows in the values array.
	 */
	int getRowCount(){
		return values.size();
	}
	
	/**
	 * Get how many columns in the values array.
	 * @return Number of cols in the values array.
	 */
	protected int getColCount(){
		int cols = 0;
		if(values.size() != 0){
			cols = values.get(0).length; // return cols number in the first row.
		}
		return cols;
	}
	
	protected String getDate(){
		Date now = new Date();
		return dateFormat.format(now);
	}
	
	/*
	 * CAUTION!!!  Call this method before using map.
	 */
	protected void init(){
		int i =0;
		if(HEADER == null || HEADER.length == 0)
			return ;
		for(i=0; i<HEADER.length; i++){
			map.put(HEADER[i], i);
		}
	}
	
}

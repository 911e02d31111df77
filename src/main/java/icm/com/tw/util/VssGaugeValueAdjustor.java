/*
 * Reads integer pairs from a text file under the external storage root into a map, then maps gauge
 * readings through it. The constructor fills the map once; AdjustValueForJunchu looks each reading
 * up and returns it unchanged when the table is empty or has no entry for it.
 */
package icm.com.tw.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VssGaugeValueAdjustor {
	
	
	HashMap<Integer,Integer> junchuAdjustValues = new HashMap<Integer,Integer>();
	
	public VssGaugeValueAdjustor(String adjustValueTextFileName){
		
		InitJunchuValues(adjustValueTextFileName);
		
	}
	
	private ArrayList<String> GetJunchuValues(File file) {
		
		ArrayList<String> texts = null;
		// A missing file yields null, which InitJunchuValues treats as an empty table.
		if(!file.exists()) {
			return texts;
		} 
		
		texts = new ArrayList<String>();
		
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String s;		
			while((s = br.readLine()) != null) {
				texts.add(s);			
			}
			
		} catch (IOException ex) {
			texts = null;
		}
		return texts;
	}
	
	private ArrayList<String> GetJunchuValues(String fileName) {
		File sdcard = Environment.getExternalStorageDirectory();  
	    File file = new File(sdcard, fileName); 
	      
	    return GetJunchuValues(file);
	      
	}
	
	
	private void InitJunchuValues(String fileName) {
		ArrayList<String> junchuVals = GetJunchuValues(fileName);
		junchuAdjustValues.clear();
		
		if(junchuVals == null) {
			InitJunchuValues();
		} else {
			for(String s : junchuVals) {
				// Spaces are stripped before splitting, so " 10, 12" maps key 10 to 12; lines that
				// fail to parse are skipped, and a repeated key keeps its last value.
				String []strVals = s.replace(" ", "").split(",");
				try {
					junchuAdjustValues.put(Integer.parseInt(strVals[0]), Integer.parseInt(strVals[1]));
				} catch (Exception ex) {
					
				}
			}
		}
	}
	
	private void InitJunchuValues() {
		junchuAdjustValues.clear();
	}
	
	public float AdjustValueForJunchu(float value) {
		if(junchuAdjustValues.size() == 0) {
			return value;
		}
		
		try {
			// The cast truncates, so 10.7 looks up key 10; an absent key unboxes null and throws,
			// and the catch keeps the original reading.
			value = junchuAdjustValues.get((int) value);
		} catch (Exception ex) {
			
		}
		return value;
	}

}

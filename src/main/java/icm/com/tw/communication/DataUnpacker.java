package icm.com.tw.communication;

import android.annotation.SuppressLint;
import android.util.Log;

import icm.com.tw.vcble.CommandFactory;
import icm.com.tw.vcble.MainActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataUnpacker {
	// Constructors
	public DataUnpacker() {
		data = new ArrayList<HashMap<String, String>>();
		vdiFreezeItems = new ArrayList<Integer>();
		vdiInfoItems = new ArrayList<Integer>();
		vdiTextDatas = new ArrayList<HashMap<Integer, String>>();
		vdiLvItems = new ArrayList<Integer>();
	}

	// Variables
	private final String CLASSNAME = "VC_BLE_PASSENGER";
	List<HashMap<String, String>> data;
	private ArrayList<Integer> vdiFreezeItems;
	private ArrayList<Integer> vdiInfoItems;
	private ArrayList<HashMap<Integer, String>> vdiTextDatas;
	private ArrayList<Integer> vdiLvItems;
	private static HashMap<Integer, Integer> vdiFreezeDatas = new HashMap<Integer, Integer>();
	private static HashMap<Integer, Float> vdiInfoDatas = new HashMap<Integer, Float>();
	private static HashMap<Integer, Integer> vdiDatas = new HashMap<Integer, Integer>();
	
	@SuppressLint("NewApi")
	public synchronized boolean unpackDatas(byte[] tmpBuffer, int recvLength) {
		boolean unpackOK = false;
		if (recvLength >= 4) { // MIN : 4 => 0 0 ?? CK (The minimum raw data length is 4 bytes)
			// The third byte selects the record type; 0xFF only clears the init state.
			if (tmpBuffer[2] == (byte)0x42) {
				unpackOK = unpackFreezeDatas(tmpBuffer, recvLength);
			} else if (tmpBuffer[2] == (byte)0x49) {
				unpackOK = unpackInfoDatas(tmpBuffer, recvLength);
			} else if (tmpBuffer[2] == (byte)0x6A) {
				unpackOK = unpackVdiDatas(tmpBuffer, recvLength);
			} else if (tmpBuffer[2] == (byte)0xFF) {
				MainActivity.isAlreadyInit = false;
				
				unpackOK = true;
			}
		}
		
		return unpackOK;
	}
	
	// 歷史警告燈的項目
	public void initFreezeItems() {
		vdiFreezeItems.clear();
        vdiFreezeItems.add(3100); // 油壓燈
        vdiFreezeItems.add(3101); // 煞車燈
        vdiFreezeItems.add(3102); // 防盜燈
        vdiFreezeItems.add(3103); // 安全帶燈
        vdiFreezeItems.add(3120); // burst speed-up
        vdiFreezeItems.add(3121); // burst brake
        vdiFreezeItems.add(3122); // engine stall
        for (Integer key : vdiFreezeItems) {
        	vdiFreezeDatas.put(key, 0);
        }
	}
	
    @SuppressLint("NewApi")
	public synchronized boolean unpackFreezeDatas(byte[] tmpBuffer, int recvLength) {
    	boolean unpackOK = false;
    	float getVal;
    	byte[] bytes;
    	int wrapStartIndex, wrapEndIndex, key;
    	int i, j;
        if (recvLength >= 4) { // MIN : 4 => 0 0 ?? CK (The minimum raw data length is 4 bytes)
        	if (tmpBuffer[2] == (byte)0x42 || tmpBuffer[2] == (byte)0xFF) {
	            try {
	            	if (validChecksum(tmpBuffer, recvLength)) {
		            	j = 0; // Index of the item the current value belongs to
		            	// Each value is a 4-byte big-endian float after a 2-byte length and a
		            	// 1-byte flag; the last byte is the checksum.
		            	for (i = 3; i < recvLength - 1; i+=4) { // Ignore the raw data checksum
		            		wrapStartIndex = i;
		            		wrapEndIndex = i + 4;
		            		bytes = Arrays.copyOfRange(tmpBuffer, wrapStartIndex, wrapEndIndex);
		                	getVal = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getFloat();
		                	// More values than listed items throws and the call returns false.
		                	key = vdiFreezeItems.get(j);
		                	// Float values are truncated toward zero to int.
		                	vdiFreezeDatas.put(key, (int)getVal);
		                	
		                	j++;
		            	}
		            	
		            	unpackOK = true;
	            	} // end if validChecksum(tmpBuffer, recvLength)
	            } catch (Exception ex) {
	            	unpackOK = false;
	            }
        	}
        }
        
        return unpackOK;
    }
    
    public void initInfoItems() {
		vdiInfoItems.clear();
        vdiInfoItems.add(3900); // 車種 ID
        vdiInfoItems.add(3901); // 里程表碼
        vdiInfoItems.add(3902); // 序號
        for (Integer key : vdiInfoItems) {
        	vdiInfoDatas.put(key, 0f);
        }
	}
    
    @SuppressLint("NewApi")
	public synchronized boolean unpackInfoDatas(byte[] tmpBuffer, int recvLength) {
        boolean unpackOK = false;
    	float getVal;
    	byte[] bytes;
    	int wrapStartIndex, wrapEndIndex, key;
    	int i, j;
        if (recvLength >= 4) { // MIN : 4 => 0 0 ?? CK (The minimum raw data length is 4 bytes)
        	if (tmpBuffer[2] == (byte)0x49 || tmpBuffer[2] == (byte)0xFF) {
	            try {
	            	if (validChecksum(tmpBuffer, recvLength)) {
		            	j = 0; // Index of the item the current value belongs to
		            	for (i = 3; i < recvLength - 1; i+=4) { // Ignore the buffer checksum
		            		wrapStartIndex = i;
		            		wrapEndIndex = i + 4;
		            		bytes = Arrays.copyOfRange(tmpBuffer, wrapStartIndex, wrapEndIndex);
		                	getVal = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getFloat();
		                	key = vdiInfoItems.get(j);
		                	vdiInfoDatas.put(key, getVal);
		                	
		                	j++;
		            	}
		            	
		            	unpackOK = true;
	            	} // end if checksum is valid
	            } catch (Exception ex) {
	            	unpackOK = false;
	            }
        	}
        }
        
        return unpackOK;
    }
    
    public synchronized int getLvItem(byte[] tmpBuffer, int recvLength) {
    	int counter = 0;
    	vdiLvItems.clear();
    	if (validChecksum(tmpBuffer, recvLength)) {
	    	HashMap<String, String> map;
	    	int startAddrIndex = 3;
	    	int dataLength = recvLength - 1; // Ignore the checksum
	
	    	int lvId = 0;
	    	// Ids are signed 16-bit pairs; the low byte is added unsigned.
	    	for (int i = startAddrIndex; i < dataLength; i += 2) {
	    		map = new HashMap<String, String>();
	    		lvId = (tmpBuffer[i] << 8) + (tmpBuffer[i + 1] & 0xFF);
	    		
	    		vdiLvItems.add(lvId);
	    		
	    		map.put("item", lvId + "");
	    		
	    		// The list only grows; earlier entries are never cleared here.
	    		data.add(map);
		            
	    		vdiDatas.put(lvId, 0);
		            
	    		counter++;
	    	}
    	}
        
        return counter;
    }
    
    @SuppressLint("NewApi")
    public synchronized boolean unpackVdiDatas(byte[] tmpBuffer, int recvLength) {
        boolean unpackOK = false;
        float getVal;
        byte[] bytes;
        int wrapStartIndex, wrapEndIndex, key, vdiValue;
        int i, j;
        int dataCount, compareRawDataLen;
        if (recvLength >= 4) { // MIN : 4 => 0 0 ?? CK (The minimum raw data length is 4 bytes)
        	// e.g. a 12-byte reply gives (12-4)/4 = 2 values.
        	dataCount = (recvLength - 4) / 4; // The total byte count : (recvLength - length (2) - flag (1) - checksum (1)) / LV id (4 bytes)
        	compareRawDataLen = (tmpBuffer[0] & 0xFF) << 8;
        	compareRawDataLen += tmpBuffer[1] & 0xFF;
        	compareRawDataLen += 2;
        	// The flag must be 0x6A or 0xFF, otherwise it is not handled
	    	if (tmpBuffer[2] == (byte)0x6A || tmpBuffer[2] == (byte)0xFF) {
    			// The header length plus two must equal the received length, or nothing is parsed.
    			if (compareRawDataLen != recvLength) {
    				return unpackOK;
    			}
    		
	            if (validChecksum(tmpBuffer, recvLength)) {
	            	// The fixed reply 00 02 6A 6C signals ignition off instead of data.
	            	if (tmpBuffer[0] == (byte)0x00 && tmpBuffer[1] == (byte)0x02 &&
            			tmpBuffer[2] == (byte)0x6A && tmpBuffer[3] == (byte)0x6C) {
	            		
	            		synchronized (MonitorStates.LOCKER) {
			            	MonitorStates.isIgOff = true; // Signals ignition off
			            
			            	unpackOK = true;
	            		}
	            	} else {
		            	if (tmpBuffer[0] == (byte)0x00 && tmpBuffer[1] == (byte)0x02 &&
	            			tmpBuffer[2] == (byte)0xFF && tmpBuffer[3] == (byte)0x01) {
		            		MainActivity.isAlreadyInit = false;
		            	}
		            	
		            	j = 0; // Index of the LV id the current value belongs to
		            	// Stops at the value count, so a short id list or a partial float is not
		            	// read.
		            	for (i = 3; i < recvLength - 1 && j < dataCount; i+=4) { // Ignore the buffer checksum
		            		try {
			            		wrapStartIndex = i;
			            		wrapEndIndex = i + 4;
			            		bytes = Arrays.copyOfRange(tmpBuffer, wrapStartIndex, wrapEndIndex);
			                	getVal = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getFloat();
			                	vdiValue = (int)getVal;
			                	// Values map to ids by position in the last list from getLvItem.
			                	key = vdiLvItems.get(j);
			                	vdiDatas.put(key, vdiValue);
			                	
			                	if (key == 4 && vdiValue == 0) {
			                		Log.d(CLASSNAME, "ID = " + key + " , val = " + vdiValue);
			                	}
			                	
			                	j++;
		            		} catch (Exception ex) {
		            			return unpackOK;
		            		}
		            	}
	            		
	            		unpackOK = true;
	            	}
	            } // end if checksum is valid
	    	}
        }
        
        return unpackOK;
    }
    
    public boolean validChecksum(byte[] tmpBuffer, int recvLength) {
    	boolean checksumOK = false;
    	// The checksum covers every byte but the last, which holds the expected value.
    	byte checksum = (byte)CommandFactory.computeChecksum(tmpBuffer, recvLength - 1);
    	try {
    		if (checksum == tmpBuffer[recvLength - 1]) {
    			checksumOK = true;
    		}
    	} catch (Exception ex) {
    	}
    	
    	return checksumOK;
    }
    
    // Return all information datas which are including the current ID list and corresponding channels
  	public HashMap<Integer, Float> getVdiInfoDatas() {
  		return vdiInfoDatas;
  	}
  	
    // Return all freeze datas which are including the current ID list and corresponding channels
  	public HashMap<Integer, Integer> getVdiFreezeDatas() {
  		return vdiFreezeDatas;
  	}
	
    // Return all VDI value
  	public HashMap<Integer, Integer> getVdiLvDatas() {
  		return vdiDatas;
  	}
}

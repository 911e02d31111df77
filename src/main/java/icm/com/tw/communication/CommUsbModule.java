package icm.com.tw.communication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import icm.com.tw.util.BytesTool;
import icm.com.tw.util.Stopwatch;
import icm.com.tw.vcble.FT311UARTInterface;
import icm.com.tw.vcble.MainActivity;

/// FTDI UART API interaction module
public class CommUsbModule {
	// Constructors
	public CommUsbModule(Context context, SharedPreferences prefs, AlertDialog warningDialog) {
		uartInterface = new FT311UARTInterface(context, prefs, warningDialog);
	}
	
	// Variables
	private final String CLASSNAME = "VC_BLE_PASSENGER";
	/**
	 * Static, so every instance shares the last interface created by a constructor.
	 */
	private static FT311UARTInterface uartInterface = null;
	private static int targetCmdDefaultLength = 100;
	private Stopwatch commTimer = new Stopwatch();
	int[] actualNumBytes = new int[1];
	private byte reqFlag = 0;
	private byte respFlag = 0;
	/**
	 * Shared 100-byte response buffer; a longer reply overflows it and aborts the read.
	 */
	private static byte[] tmpBuffer = new byte[targetCmdDefaultLength];
    static byte[] readBuffer = new byte[targetCmdDefaultLength];
	
	public boolean hasPermission() {
		if (uartInterface == null) {
			return false;
		} else {
			return uartInterface.hasUsbPermission();
		}
	}
	
	public void DestroyAccessory(boolean bConfiged) {
		if (null != uartInterface) {
			uartInterface.DestroyAccessory(bConfiged);
		}
	}
	
	public void ResumeAccessory() {
		if (null != uartInterface) {
			uartInterface.ResumeAccessory();
		}
	}
	
	public int getPipeErrorCount() {
		if (uartInterface == null) {
			return 0;
		} else {
			return uartInterface.getPipeErrorCount();
		}
	}
	
	// Handles the communication while the app is not paused
	public synchronized int sendAndReadData(byte[] cmd, boolean commOK) {
		int totalReadLength = 0;
		int cmdResponsePos = 0;
		int targetLength = targetCmdDefaultLength;
		boolean isLengthKnown = false;
		try {
			for (int i = 0; i < 1; i++) {
				totalReadLength = 0;
				long costTime = 0;
				
				if (cmd.length >= 3) {
					// The third byte of a command is its flag, later matched against the response
					// flag.
					reqFlag = cmd[2]; // Assign
				}
				
				if (uartInterface.SendData(cmd.length, cmd) == 0) {
					Log.d(CLASSNAME, "i = " + i + ", Send Datas : " + cmd.length + " bytes , " + BytesTool.bytesToHex(cmd, cmd.length));
					commTimer.reset();
					
					// Reading continues until paused, the expected length arrives, or the time
					// limit passes.
					while (!MainActivity.isAppPause) {
						actualNumBytes[0] = 0;
						uartInterface.ReadData(readBuffer.length, readBuffer, actualNumBytes); // Return actual read length
                    
						if (actualNumBytes[0] > 0) { // Check the flag before fill into buffer
							try {
								for (int j = 0; j < actualNumBytes[0]; j++) { // Fill into buffer
									// cmdResponsePos is not reset between reads, so data
									// accumulates across chunks of one reply.
									tmpBuffer[cmdResponsePos++] = readBuffer[j];
								}
							} catch (Exception ex) {
								// Response does not fit into the buffer
								return 0;
							}
                        	
							if (cmdResponsePos >= 4 && !isLengthKnown) { // Lock the length
								respFlag = tmpBuffer[2];
								byte length1 = tmpBuffer[0];
								byte length2 = tmpBuffer[1];
								// Java bytes are signed, so both are masked to their unsigned values.
								targetLength = ((length1 & 0xFF) << 8) + (length2 & 0xFF); // in order to get 16 bits, 0xXXXX
								
								isLengthKnown = true;
							}
							
							Log.d(CLASSNAME, "i = " + i + " , Recv Datas : " + actualNumBytes[0] + " bytes, " + BytesTool.bytesToHex(readBuffer, actualNumBytes[0]));
						}
                    
						totalReadLength += actualNumBytes[0];
						// More than 255 bytes ends the read regardless of the header length.
						if (totalReadLength > 255) { // Prevent from data buffer overflow !
							break;
						}
						
						if (totalReadLength >= (targetLength + 2)) { // TOTAL LENGTH = 2 + RESPONSE LENGTH
							Log.d(CLASSNAME, "i = " + i + ", Total Recv Datas : " + totalReadLength + " bytes , " + BytesTool.bytesToHex(tmpBuffer, totalReadLength));
							if (totalReadLength > (targetLength + 2)) {
								Log.d(CLASSNAME, "OVER RECV LENGTH : " + totalReadLength);
							}
							
							if (totalReadLength > 0) {
								Log.d(CLASSNAME, "costTime : " + costTime + " ms");
								break;
							}
						}
						
						costTime = commTimer.getElapsedTime().getElapsedRealtimeMillis();
						// A reply taking longer than 100 ms is cut off with whatever has arrived.
						if (costTime > 100) {
							Log.d(CLASSNAME, "costTime : " + costTime + " ms");
							break;
						}
					} // end while
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Returns the length from the header plus the two length bytes once that much was read, or
		// 0 when the reply fell short (pause, time limit or error).
		return totalReadLength >= (targetLength + 2) ? (targetLength + 2) : 0;
	}
	
	public boolean sendAndReadData(byte[] cmd, int loopTimes) {
		boolean commOK = false;
		try {
			int totalReadLength = 0;
			int cmdResponsePos = 0;
			int targetLength = targetCmdDefaultLength;
			boolean isLengthKnown = false;
			
			for (int i = 0; i < loopTimes; i++) {
				totalReadLength = 0;
				cmdResponsePos = 0;
				isLengthKnown = false;
				if (uartInterface.SendData(cmd.length, cmd) == 0) {
					commTimer.reset();
					// Reading continues until paused, the expected length arrives, or the time
					// limit passes.
					while (!MainActivity.isAppPause) {
						actualNumBytes[0] = 0;
						uartInterface.ReadData(readBuffer.length, readBuffer, actualNumBytes); // Return actual read length
                    
						if (actualNumBytes[0] > 0) { // Check the flag before fill into buffer
							for (int j = 0; j < actualNumBytes[0]; j++) { // Fill into buffer
								tmpBuffer[cmdResponsePos++] = readBuffer[j];
							}
                        	
							// Here the length is taken after two bytes, so the response flag is
							// never updated.
							if (cmdResponsePos >= 2 && !isLengthKnown) {
								byte length1 = tmpBuffer[0];
								byte length2 = tmpBuffer[1];
								targetLength = ((length1 & 0xFF) << 8) + (length2 & 0xFF); // in order to get 16 bits, 0xXXXX
								
								isLengthKnown = true;
							}
							
							Log.d(CLASSNAME, "i = " + i + " , Recv Datas : " + BytesTool.bytesToHex(readBuffer, actualNumBytes[0]));
							System.out.println(CLASSNAME + "i = " + i + " , Recv Datas : " + BytesTool.bytesToHex(readBuffer, actualNumBytes[0]));
						}
                    
						totalReadLength += actualNumBytes[0];
						if (totalReadLength >= (targetLength + 2)) { // TOTAL LENGTH = 2 + RESPONSE LENGTH
							Log.d(CLASSNAME, "i = " + i + ", Total Recv Datas : " + BytesTool.bytesToHex(tmpBuffer, totalReadLength));
							break; // if target length is reached, always break it
						}
						if (commTimer.getElapsedTime().getElapsedRealtimeMillis() > 100) {
							break;
						}
					}
				}
			}
			
			// OK only when the last reply arrived whole.
			commOK = totalReadLength >= (targetLength + 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return commOK;
	}
	
	// Return the buffer with byte array format
	public byte[] getBuffer() {
		return tmpBuffer;
	}
	
	// Return the request flag
	public byte getRequestFlag() {
		return reqFlag;
	}
	
	// Return the response flag
	public byte getResponseFlag() {
		return respFlag;
	}
}

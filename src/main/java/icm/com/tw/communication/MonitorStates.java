/*
 * Holds static flags for monitoring and communication state that are shared across the app.
 * Callers read and write them directly, and LOCKER is the object the VDI decoder synchronizes on
 * while it sets isIgOff.
 */
package icm.com.tw.communication;

public class MonitorStates {
	public static final Object LOCKER = new Object();
	
	public static boolean hasGotSettingValue = false; // 是否已取得 Setting 參數
	public static boolean hasWriteRefMemoryRequest = false;
	public static boolean hasEraseMemoryRequest = false;
	public static boolean hasFreezeDataRequest = false;
	public static boolean hasInfoDataRequest = false;
	public static boolean started = false;
	/**
	 * Set true when a VDI reply is exactly 00 02 6A 6C with a valid checksum.
	 */
	public static boolean isIgOff = false;
	public static boolean isVssWarning = false;
	public static boolean isRpmWarning = false;
	public static boolean isAccelWarning = false;
	public static boolean isIdleWarning = false;
	public static boolean isBuzzerOn = false;
	public static boolean isBuzzerEnable = false;
	public static boolean isSaveOkInIgOff = false;
	public static boolean isResume = false;
	
	// Enable page 1 or page 2 of communication
	public static boolean isRunCommunicationPage1 = true;
	public static boolean isRunCommunicationPage2 = false;
	
	public static boolean hasGetLvItemRequest = false;
}

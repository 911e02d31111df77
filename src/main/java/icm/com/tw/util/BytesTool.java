package icm.com.tw.util;

public class BytesTool {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Hex dump of the first length bytes, two digits a byte, for the logs. Example: {-1, 10}
     * gives "FF0A".
     */
    public static String bytesToHex(byte[] bytes, int length) {
        char[] hexChars = new char[length * 2];
        for (int j = 0; j < length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}

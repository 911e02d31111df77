package icm.com.tw.util;

/** Byte-order marks written at the start of the exported files. */
public class BOM {
    public static final byte[] UTF8 = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    public static final byte[] UTF16LE = {(byte) 0xFF, (byte) 0xFE};
}

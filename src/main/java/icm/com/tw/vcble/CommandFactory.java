package icm.com.tw.vcble;

/**
 * Frames the requests sent to the VDI: [length:2, big-endian][payload][checksum], where the
 * length counts the payload and the checksum, and the checksum is the byte sum of all before it.
 */
public class CommandFactory {

    /** Byte-wise sum of the first len bytes, modulo 256, the rule VdiCommand applies inline. */
    public static int computeChecksum(byte[] buf, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += buf[i];
        }
        return sum & 0xFF;
    }
}

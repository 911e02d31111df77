package icm.com.tw.vcble;

import icm.com.tw.util.sqlite.values.SettingValue;

import java.nio.ByteBuffer;

/**
 * Frames the requests sent to the VDI: [length:2, big-endian][payload][checksum], where the
 * length counts the payload and the checksum, and the checksum is the byte sum of all before it.
 * The first payload byte is the request type; the VDI answers with the type + 0x40.
 */
public class CommandFactory {
    /** The info and freeze ids that communication.DataUnpacker reads, in its order. */
    public static final int[] INFO_IDS = {3900, 3901, 3902};
    public static final int[] FREEZE_IDS = {3100, 3101, 3102, 3103, 3120, 3121, 3122};
    /** Reads the live values of the listed ids; the VDI answers 0x6A. */
    static final byte LIVE_VALUES = 0x2A;
    /** Writes the reference memory that VdiCommand.readReferenceMemoryCmd reads. */
    static final byte WRITE_REFERENCE_MEMORY = 0x2E;

    /** Byte-wise sum of the first len bytes, modulo 256, the rule VdiCommand applies inline. */
    public static int computeChecksum(byte[] buf, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += buf[i];
        }
        return sum & 0xFF;
    }

    public static byte[] frame(byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) ((payload.length + 1) >> 8);
        frame[1] = (byte) (payload.length + 1);
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = (byte) computeChecksum(frame, frame.length - 1);
        return frame;
    }

    public static byte[] getLiveValuesCmd() {
        return frame(new byte[] {LIVE_VALUES});
    }

    /** The settings VG to CO2, each a big-endian float, after the reference memory id 00 FF. */
    public static byte[] getWriteSettingCmd(SettingValue value) {
        String[] headers = SettingValue.headers;
        ByteBuffer payload = ByteBuffer.allocate(3 + 4 * 12);
        payload.put(WRITE_REFERENCE_MEMORY).put((byte) 0x00).put((byte) 0xFF);
        for (int i = 1; i <= 12; i++) {
            payload.putFloat(Float.parseFloat(value.getContent(headers[i])));
        }
        return frame(payload.array());
    }
}

/*
 * Decodes a byte array of two-byte big-endian diagnostic trouble codes into integer ids and text
 * codes such as P0123. Unpack clears both lists, reads the ids without duplicates, then turns each
 * one into text through dtc2CodeString. The getters return the live lists, so their contents
 * change on the next Unpack.
 */
package ElroZo.Data.Unpacker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Dtc Data Unpacker
 */
public class DtcDataUnpacker implements DataUnpacker {
//region Field(s)
    private ArrayList<Integer> dtcs = new ArrayList<Integer>();
    private ArrayList<String>  dtcStrs = new ArrayList<String>();

    private final byte[]   obdiiDtcPrefixTable    = new byte[]   { 0x20, 0x13, 0x12, 0x25 };
    private final String[] obdiiDtcPrefixStrTable = new String[] { "P", "C", "B", "U" };
//endregion Field(s)

//region Method(s)
    /**
     * 解析 DTC Data
     * @param datas DTC Data
     * @return 成功或失敗
     */
    @Override
    public boolean Unpack(byte[] datas) {
        boolean unpackCompleted = false;
        String dtcStr = "";

        ByteBuffer destByteBuffer = ByteBuffer.wrap(datas);
        destByteBuffer.order(ByteOrder.BIG_ENDIAN);
        // A trailing odd byte is not read; e.g. 5 bytes give 2 codes.
        int count = datas.length / 2;

        dtcs.clear();
        dtcStrs.clear();
        try {
            for (int i = 0; i < count; i++) {
                // getShort is signed, so 0xC1 0x23 becomes -16093; dtc2CodeString masks the bytes
                // back out.
                int dtcHex = destByteBuffer.getShort();
                if (dtcs.contains(dtcHex) == false) {
                    dtcs.add(dtcHex);
                }
            }

            unpackCompleted = true;
        } catch (Exception e) {
        }

        // When no codes were read, id 0 is added, so the text list holds P0000.
        if (dtcs.size() == 0) {
            dtcs.add(0);
        }

        for (Integer dtcId : dtcs) {
            System.out.println("DTC ID : " + dtcId);
            dtcStr = dtc2CodeString(dtcId);

            if (dtcStr.equals("") == false) {
                if (dtcStrs.contains(dtcStr) == false) {
                    dtcStrs.add(dtcStr);
                }
            }
        }

        System.out.println("DtcDataUnpacker - dtcStrs size : " + dtcStrs.size());

        return unpackCompleted;
    }

    public ArrayList<Integer> GetDtcs() {
        return dtcs;
    }

    public ArrayList<String> GetDtcStrs() {
        return dtcStrs;
    }

    private String dtc2CodeString(int dtcHexCode) {
        byte highByte = (byte) (((0xFF00 & dtcHexCode) >> 8) & 0xFF);
        byte lowByte = (byte) (0x00FF & dtcHexCode);
        int dtcTypeMask = 0xC0;
        // The top two bits of the high byte pick the letter P, C, B or U; e.g. 0xC123 gives index
        // 3 and U0123, while 0x0123 gives P0123.
        byte prefixIndex = (byte) ((highByte & dtcTypeMask) >> 6);
        String obdiiDtcPrefixStr = "";
        String dtcStr = "";

        try {
            obdiiDtcPrefixStr = obdiiDtcPrefixStrTable[prefixIndex];

            dtcStr += obdiiDtcPrefixStr;
            dtcStr += String.format("%02X", (highByte & 0x3F));
            dtcStr += String.format("%02X", (lowByte));
        } catch (Exception ex) {
        }

        return dtcStr;
    }
//endregion Method(s)
}

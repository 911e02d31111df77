/*
 * Checks library calls against fixed bytes and values: the VdiCommand frame builders for info and
 * freeze requests in both their array and List forms, a few enum codes, the IcmUuid constants, and
 * the live-value and DTC unpackers fed hand-built replies. Each test builds its own unpacker, so
 * no state passes from one test to the next.
 */
package ElveNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ElroZo.Data.Unpacker.DtcDataUnpacker;
import ElroZo.Data.Unpacker.LvDataUnpacker;
import ElroZo.Enum.Communication.CommErrorCode;
import ElroZo.Enum.Communication.GesturePos;
import ElroZo.Enum.Communication.ValveMode;
import ElveNix.Communication.BLE.AndroidBLE.IcmUuid;
import ElveNix.Communication.BLE.VdiCommand;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import org.junit.Test;

/** Jobs 15-18: the frame builders, the UUIDs and the two unpackers, through their public calls. */
public class LibraryCallsTest {

    @Test
    public void infoAndFreezeFramesCarryLengthTypeIdsAndByteSum() {
        // Expected frame: two length bytes (6 counts the type byte, four id bytes and the sum
        // byte), the type, 3900 and 3901 as big-endian 0x0F3C and 0x0F3D, then the low byte of the
        // sum of every earlier byte: 6+9+15+60+15+61 = 166 = 0xA6.
        byte[] info = VdiCommand.getInfoDataCmd(new int[] {3900, 3901});
        assertArrayEquals(new byte[] {0, 6, 0x09, 0x0F, 0x3C, 0x0F, 0x3D, (byte) 0xA6}, info);
        assertArrayEquals(info, VdiCommand.getInfoDataCmd(Arrays.asList(3900, 3901)));
        byte[] freeze = VdiCommand.getFreezeDataCmd(Arrays.asList(3100));
        // Same layout with one id: 4 counts type, two id bytes and sum; 3100 is 0x0C1C, and
        // 4+2+12+28 = 46 = 0x2E.
        assertArrayEquals(new byte[] {0, 4, 0x02, 0x0C, 0x1C, 0x2E}, freeze);
        assertArrayEquals(freeze, VdiCommand.getFreezeDataCmd(new int[] {3100}));
        assertNull(VdiCommand.getInfoDataCmd((int[]) null));
        assertArrayEquals(new byte[] {0x30, 0x01, 0x01}, VdiCommand.actHornOnCmd);
        assertEquals(-100, CommErrorCode.WriteCommandError.getValue());
        assertEquals(2, GesturePos.RIGHT.getValue());
        assertEquals(3, ValveMode.AUTO_1.getValue());
    }

    @Test
    public void uuidsFillTheBaseWithTheirOwnSuffix() {
        assertEquals(UUID.fromString("6274f201-506f-7765-7265-64627949434d"), IcmUuid.INFO_SEND_UUID);
        assertEquals(UUID.fromString("6274f402-506f-7765-7265-64627949434d"), IcmUuid.DTC_MULTIPLE_BLOCK_RECV_UUID);
        assertEquals("00002902-0000-1000-8000-00805f9b34fb",
                IcmUuid.CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID.toString());
    }

    @Test
    public void liveValuesFollowTheFlagBitsInIdOrder() {
        LvDataUnpacker unpacker = new LvDataUnpacker();
        // The flags short 0b101 sets bits 0 and 2, followed by one float for each set bit: 1.5,
        // then -2.
        byte[] values = ByteBuffer.allocate(10).putShort((short) 0b101).putFloat(1.5f).putFloat(-2f).array();
        assertFalse("refused before Add", unpacker.Unpack(values));
        unpacker.Add(new byte[] {0, 10, 0, 11, 0, 12});
        unpacker.Setting(new byte[] {0, 10, (byte) 0xFF, (byte) 0xFF, 0, 11, 0, 12});
        // Bit 0 gives the first added id, 10, the first float, and bit 2 gives the third id, 12,
        // the second; id 11, with its bit clear, gets no entry.
        assertTrue(unpacker.Unpack(values));
        assertEquals(1.5, unpacker.GetValues().get(10), 0);
        assertEquals(-2.0, unpacker.GetValues().get(12), 0);
        assertFalse(unpacker.GetValues().containsKey(11));
        assertFalse(unpacker.Unpack(new byte[] {0, 1}));
        assertFalse(unpacker.Unpack(new byte[] {0, 1, 0}));
        unpacker.ClearLVData();
        assertTrue(unpacker.GetValues().isEmpty());
        assertFalse("no id at the bit's position", unpacker.Unpack(values));
    }

    @Test
    public void dtcWordsBecomeCodeStrings() {
        DtcDataUnpacker unpacker = new DtcDataUnpacker();
        // Five big-endian words; the repeated 0x0123 is kept once, and words with the top bit set
        // come back as negative shorts.
        assertTrue(unpacker.Unpack(new byte[] {0x01, 0x23, 0x41, 0x23, 0x01, 0x23, (byte) 0xC1, 0x00, (byte) 0x84, 0x56}));
        assertEquals(Arrays.asList(0x0123, 0x4123, (int) (short) 0xC100, (int) (short) 0x8456), unpacker.GetDtcs());
        // The top two bits pick the letter (00 P, 01 C, 10 B, 11 U) and the rest gives the digits,
        // so 0xC100 becomes U0100.
        assertEquals(Arrays.asList("P0123", "C0123", "U0100", "B0456"), unpacker.GetDtcStrs());
        assertTrue(unpacker.Unpack(new byte[0]));
        // An empty reply is accepted and still yields one code, P0000.
        assertEquals(Arrays.asList("P0000"), unpacker.GetDtcStrs());
    }
}

/*
 * Drives DataUnpacker and CommUsbModule with framed VDI replies built in the test: info values,
 * the live-id list and the live values that follow it, the empty replies that set shared static
 * flags, and whole-reply reads from the USB module. The live-id reply must come before the
 * live-value reply, because the values are matched to ids by position. Each static flag is first
 * set to the opposite value, so its change can be seen.
 */
package icm.com.tw.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ElveNix.Communication.BLE.VdiCommand;
import icm.com.tw.vcble.CommandFactory;
import icm.com.tw.vcble.FT311UARTInterface;
import icm.com.tw.vcble.MainActivity;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies from the VDI: info, live-id list, live values, ignition off and the reset reply. */
@RunWith(RobolectricTestRunner.class)
public class DataUnpackerTest {

    /**
     * Builds the reply from the type byte plus only the bytes written into body so far (up to its
     * position, not its capacity), then frames it.
     */
    private static byte[] reply(int type, ByteBuffer body) {
        byte[] payload = new byte[body.position() + 1];
        payload[0] = (byte) type;
        System.arraycopy(body.array(), 0, payload, 1, body.position());
        return CommandFactory.frame(payload);
    }

    @Test
    public void infoReplyIsTakenAndABadChecksumRefused() {
        DataUnpacker unpacker = new DataUnpacker();
        unpacker.initInfoItems();
        byte[] info = reply(0x49, ByteBuffer.allocate(12).putFloat(12.5f).putFloat(3f).putFloat(7f));
        assertTrue(unpacker.unpackDatas(info, info.length));
        assertEquals(12.5f, unpacker.getVdiInfoDatas().get(3900), 0);
        assertEquals(7f, unpacker.getVdiInfoDatas().get(3902), 0);
        // One byte of the framed reply changes, so its checksum no longer matches and the same
        // reply is refused.
        info[4]++;
        assertFalse(unpacker.unpackDatas(info, info.length));
    }

    @Test
    public void liveValuesFollowTheIdListAndTheSpecialRepliesSetTheirFlags() {
        DataUnpacker unpacker = new DataUnpacker();
        byte[] ids = reply(0x63, ByteBuffer.allocate(4).putShort((short) 1).putShort((short) 11));
        assertEquals(2, unpacker.getLvItem(ids, ids.length));
        byte[] live = reply(0x6A, ByteBuffer.allocate(8).putFloat(60.7f).putFloat(20f));
        assertTrue(unpacker.unpackDatas(live, live.length));
        // 60.7 is stored as 60, with the fraction dropped.
        assertEquals(60, (int) unpacker.getVdiLvDatas().get(1));
        assertEquals(20, (int) unpacker.getVdiLvDatas().get(11));
        // One byte short of the real length is refused even though the bytes themselves are
        // unchanged.
        assertFalse("length must match", unpacker.unpackDatas(live, live.length - 1));

        // 32 ids from 100: ids and the reply length carry bytes of 0x80 and more.
        ByteBuffer manyIds = ByteBuffer.allocate(64);
        ByteBuffer manyValues = ByteBuffer.allocate(128);
        for (int id = 100; id < 132; id++) {
            manyIds.putShort((short) id);
            manyValues.putFloat(id * 2);
        }
        ids = reply(0x63, manyIds);
        assertEquals(32, unpacker.getLvItem(ids, ids.length));
        live = reply(0x6A, manyValues);
        assertTrue(unpacker.unpackDatas(live, live.length));
        // Id 130 is the 31st id, so it gets the 31st float, 130 * 2 = 260.
        assertEquals(260, (int) unpacker.getVdiLvDatas().get(130));

        MonitorStates.isIgOff = false;
        byte[] igOff = reply(0x6A, ByteBuffer.allocate(0));
        assertTrue(unpacker.unpackDatas(igOff, igOff.length));
        assertTrue(MonitorStates.isIgOff);
        MainActivity.isAlreadyInit = true;
        byte[] reset = reply(0xFF, ByteBuffer.allocate(0));
        assertTrue(unpacker.unpackDatas(reset, reset.length));
        assertFalse(MainActivity.isAlreadyInit);
    }

    @Test
    public void usbModuleHandsOnOnlyWholeReplies() {
        CommUsbModule module = new CommUsbModule(null, null, null);
        for (int id = 1; id <= 12; id++) {
            FT311UARTInterface.liveValues.put(id, 1f);
        }
        try {
            assertTrue(module.sendAndReadData(CommandFactory.frame(VdiCommand.GetAllLvIDCmd), 1));
            assertTrue("a 52-byte reply read twice", module.sendAndReadData(CommandFactory.getLiveValuesCmd(), 2));
            assertEquals(52, module.sendAndReadData(CommandFactory.getLiveValuesCmd(), true));
            // With the app paused, the module reads nothing.
            MainActivity.isAppPause = true;
            assertEquals("nothing read", 0, module.sendAndReadData(CommandFactory.getLiveValuesCmd(), true));
        } finally {
            MainActivity.isAppPause = false;
            FT311UARTInterface.liveValues.clear();
        }
    }
}

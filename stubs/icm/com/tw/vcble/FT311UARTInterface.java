package icm.com.tw.vcble;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import icm.com.tw.util.BytesTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the FT311 USB accessory UART and the vehicle data interface (VDI) behind it, which
 * these machines lack. It has only the members that CommUsbModule calls. Each frame sent is
 * answered as the VDI would, computed from the request and from the simulated vehicle state
 * below, which the start command or a test sets: [length:2][type + 0x40][body][byte-sum checksum].
 */
public class FT311UARTInterface {
    /** Simulated vehicle: live values by id (at most 24 ids), info values and freeze counters by id. */
    public static final Map<Integer, Float> liveValues = new ConcurrentSkipListMap<>();
    public static final Map<Integer, Float> infoValues = new ConcurrentSkipListMap<>();
    public static final Map<Integer, Float> freezeValues = new ConcurrentSkipListMap<>();
    public static volatile boolean ignitionOff = false;
    /** Every act payload received (horn, indicators, room lamp), as hex, in order. */
    public static final List<String> acts = new CopyOnWriteArrayList<>();
    /** The settings last written to the reference memory, VG to CO2. */
    public static final List<Float> settings = new CopyOnWriteArrayList<>();

    private final List<Integer> listedIds = new ArrayList<>();
    private byte[] reply = new byte[0];
    private int replyPos = 0;

    public FT311UARTInterface(Context context, SharedPreferences prefs, AlertDialog warningDialog) {
    }

    public boolean hasUsbPermission() {
        return true;
    }

    public void DestroyAccessory(boolean configured) {
    }

    public int ResumeAccessory() {
        return 0;
    }

    public int getPipeErrorCount() {
        return 0;
    }

    /** Takes one request frame and prepares the VDI's answer; 0 means sent. */
    public synchronized int SendData(int numBytes, byte[] buffer) {
        byte type = buffer[2];
        ByteBuffer body = ByteBuffer.wrap(buffer, 3, numBytes - 4);
        ByteBuffer answer = ByteBuffer.allocate(256);
        if (CommandFactory.computeChecksum(buffer, numBytes - 1) != (buffer[numBytes - 1] & 0xFF)) {
            answer.put((byte) 0x7F).put(type);
        } else if (type == CommandFactory.LIVE_VALUES && ignitionOff) {
            answer.put((byte) 0x6A);
        } else {
            answer.put((byte) (type + 0x40));
            if (type == 0x23) {
                listedIds.clear();
                listedIds.addAll(liveValues.keySet());
                for (int id : listedIds) {
                    answer.putShort((short) id);
                }
            } else if (type == CommandFactory.LIVE_VALUES) {
                for (int id : listedIds) {
                    answer.putFloat(valueOf(liveValues, id));
                }
            } else if (type == 0x09 || type == 0x02) {
                Map<Integer, Float> values = type == 0x09 ? infoValues : freezeValues;
                while (body.remaining() >= 2) {
                    answer.putFloat(valueOf(values, body.getShort()));
                }
            } else if (type == 0x30) {
                acts.add(BytesTool.bytesToHex(buffer, numBytes - 1).substring(4));
            } else if (type == 0x31) {
                for (Integer id : freezeValues.keySet()) {
                    freezeValues.put(id, 0f);
                }
            } else if (type == CommandFactory.WRITE_REFERENCE_MEMORY) {
                body.getShort();
                settings.clear();
                while (body.remaining() >= 4) {
                    settings.add(body.getFloat());
                }
            }
        }
        int length = answer.position() + 1;
        reply = new byte[length + 2];
        reply[0] = (byte) (length >> 8);
        reply[1] = (byte) length;
        System.arraycopy(answer.array(), 0, reply, 2, answer.position());
        reply[reply.length - 1] = (byte) CommandFactory.computeChecksum(reply, reply.length - 1);
        replyPos = 0;
        return 0;
    }

    private static float valueOf(Map<Integer, Float> values, int id) {
        Float value = values.get(id);
        return value == null ? 0f : value;
    }

    /** Hands over up to numBytes of the pending answer and tells how many in actualNumBytes[0]. */
    public synchronized byte ReadData(int numBytes, byte[] buffer, int[] actualNumBytes) {
        int count = Math.min(numBytes, reply.length - replyPos);
        System.arraycopy(reply, replyPos, buffer, 0, count);
        replyPos += count;
        actualNumBytes[0] = count;
        return 0;
    }
}

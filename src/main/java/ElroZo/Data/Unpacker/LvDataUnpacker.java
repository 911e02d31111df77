/*
 * Decodes live values sent as a flag word plus floats, keyed by LV ids set up beforehand. Add
 * records the ids it is given and marks the decoder ready. Setting fills mCurrentSendLvIdTable,
 * which maps a position to an id. Unpack then uses bit i of each frame's flag word to store the
 * next float under the id at position i. Unpack and ClearLVData share vdiUnpackerLocker, so a
 * clear cannot run in the middle of a decode.
 */
package ElroZo.Data.Unpacker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lv Data Unpacker
 */
public class LvDataUnpacker implements DataUnpacker {
//region Field(s)
    protected final Object vdiUnpackerLocker = new Object();

    private ConcurrentHashMap<Integer, Integer> mAllLvIdTable = new ConcurrentHashMap<Integer, Integer>();

    protected ConcurrentHashMap<Integer, Double> mVdiLvData = new ConcurrentHashMap<Integer, Double>();
    protected ConcurrentHashMap<Integer, Integer> mCurrentSendLvIdTable = new ConcurrentHashMap<Integer, Integer>();

    protected HashSet<Integer> EcuIdsFromEcu = new HashSet<Integer>();

    private boolean isInit = false;
//endregion Field(s)

//region Method(s)
    public void Add(byte[] lvIds) {
        // A null list leaves the decoder not ready.
        if (lvIds == null) {
            return;
        }

        ByteBuffer srcByteBuffer = ByteBuffer.wrap(lvIds);
        srcByteBuffer.order(ByteOrder.BIG_ENDIAN);
        int count = lvIds.length / 2;

        try {
            int currentVdiItemSize = mAllLvIdTable.size();
            for (int i = currentVdiItemSize; i < (currentVdiItemSize + count); i++) {
                short theValue = srcByteBuffer.getShort();

                if (EcuIdsFromEcu.contains((int)theValue) == false) {
                    EcuIdsFromEcu.add((int)theValue);
                }

                if (mAllLvIdTable.containsValue((int)theValue) == false) {
                    if (theValue != (short)0) {

                    }
                }
            }
        } catch (Exception ex) {

        }

        // Set after any non-null list, even an empty one.
        isInit = true;
    }

    public void Setting(byte[] currentLvIds) {
        if (currentLvIds == null) {
            return;
        }

        ByteBuffer srcByteBuffer = ByteBuffer.wrap(currentLvIds);
        srcByteBuffer.order(ByteOrder.BIG_ENDIAN);
        int count = currentLvIds.length / 2;

        try {
            for (int i = 0; i < count; i++) {
                int theValue = srcByteBuffer.getShort();

                // getShort sign-extends, so the pair 0xFFFF reads as -1 and matches here; such
                // pairs are skipped.
                if (theValue == (short) 0xFFFF) {
                    continue;
                }

                if (mCurrentSendLvIdTable.containsValue(theValue) == false) {
                    // Keys are the current size, so ids get positions 0, 1, 2 in first-seen order;
                    // e.g. 0x0010, 0xFFFF, 0x0020, 0x0010 give {0: 16, 1: 32}.
                    mCurrentSendLvIdTable.put(mCurrentSendLvIdTable.size(), theValue);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 解析 Data
     * @param datas LV Data
     * @return 成功或失敗
     */
    @Override
    public boolean Unpack(byte[] datas) {
        // Add must have been called first.
        if (isInit == false) {
            return false;
        }

        boolean unpackCompleted = false;
        int dataLength = 0;

        if (datas == null) {
            return unpackCompleted;
        }

        dataLength = datas.length;
        if (dataLength <= 2) {
            return unpackCompleted;
        }

        ByteBuffer srcByteBuffer = ByteBuffer.wrap(datas);
        srcByteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Bit i of the two-byte flag word set means a value follows for the i-th current LV id
        int itemFlags = srcByteBuffer.getShort() & 0xFFFF;
        // Number of floats the payload can hold after the flag word; e.g. 10 bytes give 2.
        int sourceDataCount = (dataLength - 2) / 4;

        try {
            synchronized (vdiUnpackerLocker) {
                int mask = 0x01;
                for (int i = 0; i < 32; i++) {
                    if ((itemFlags & (mask << i)) != 0) {
                        double dValue = srcByteBuffer.getFloat();
                        // A position with no id from Setting gives a null key, which
                        // ConcurrentHashMap rejects; the exception is caught and Unpack returns
                        // false, keeping earlier puts. E.g. flags 0x0005 store the first float
                        // under position 0's id and the second under position 2's id.
                        mVdiLvData.put(mCurrentSendLvIdTable.get(i), dValue);
                        sourceDataCount--;
                    }

                    // Stops once every float in the payload is used, so set bits beyond them are
                    // ignored.
                    if (sourceDataCount <= 0) {
                        break;
                    }
                }

                unpackCompleted = true;
            }
        } catch (Exception ex) {
        }

        return unpackCompleted;
    }

    public void ClearLVData() {
        synchronized (vdiUnpackerLocker) {
            mVdiLvData.clear();
            mCurrentSendLvIdTable.clear();
        }
    }

    public ConcurrentHashMap<Integer, Double> GetValues() {
        return mVdiLvData;
    }
//endregion Method(s)
}

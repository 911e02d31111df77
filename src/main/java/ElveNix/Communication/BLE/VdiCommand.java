package ElveNix.Communication.BLE;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Provides methods of sending command to the device.
 */
public class VdiCommand {

  /**
   * Sets the device baud rate to 115200.
   */
  public static byte[] InitBaudrate115200 = {
          0x00, (byte) 0xc2, 0x01, 0x00, 0x08, 0x01, 0x00, 0x00
  };

  /**
   * Initializes the device with the command.
   */
  public static byte[] InitCmd = {0x10, 0x01, (byte) 0xaa, 0x55};

  /**
   * Gets all live values ID with the command.
   */
  public static byte[] GetAllLvIDCmd = {0x23, 0x00, (byte) 0xff};

  /**
   * Gets all live values value with the command.
   */
  public static byte[] GetAllLvValCmd = null;

  /**
   * Gets all dm items block id with the command.
   */
  public static byte[] GetDMItemMultiBlockIdCmd = {0x00};

  public static byte[] GetDtcItemMultiBlockIdCmd = {0x00};

  /**
   * Gets fuel consumption with the command.
   */
  public static byte[] GetFuelConsumptionCmd = {0x0F, 0x3e};

  /**
   * Gets VIN with the command.
   */
  public static byte[] GetVINCmd = {0x0F, 0x3F};

  /**
   * Writes custom parameters with the command.
   */
  public static byte[] Setting0_100_ON = {0x30, 0x20, 0x01, 0x01};

  public static byte[] Setting0_100_OFF  = {0x30, 0x20, 0x01, 0x00};

  public static byte[] Setting0_400_ON   = {0x30, 0x20, 0x02, 0x01};

  public static byte[] Setting0_400_OFF  = {0x30, 0x20, 0x02, 0x00};

  /**
   * Starts speed time calculation with the command.
   */
  public static byte[] StartSpeedTimeCalcCmd = {0x13, (byte) 0x88, 0x13, (byte) 0x89};

  /**
   * Stops live values with the command.
   */
  public static final byte[] StopLVCmd = {(byte) 0xff, (byte) 0xff};

  /**
   * Sets DTC with the command.
   */
  public static final byte[] DtcSettingCmd = {0x19, (byte) 0xff};

  //开启电磁阀
  public static byte[] ActValveControlCmd = {0x30, 0x10, 0x00};
  //开启执行器
  public static byte[] ActControlCmd = {0x30, 0x00, 0x00};
  //开启喇叭
  public static byte[] actHornOnCmd =             {0x30, 0x01, 0x01};
  //关闭喇叭
  public static byte[] actHornOffCmd =            {0x30, 0x01, 0x00};
  //开启左转向灯
  public static byte[] actLeftIndicatorOnCmd =    {0x30, 0x02, 0x01};
  //关闭左转向灯
  public static byte[] actLeftIndicatorOffCmd =   {0x30, 0x02, 0x00};
  //开启右转向灯
  public static byte[] actRightIndicatorOnCmd =   {0x30, 0x03, 0x01};
  //关闭右转向灯
  public static byte[] actRightIndicatorOffCmd =  {0x30, 0x03, 0x00};
  //开启车内灯
  public static byte[] actRoomLampOnCmd =         {0x30, 0x04, 0x01};
  //关闭车内灯
  public static byte[] actRoomLampOffCmd =        {0x30, 0x04, 0x00};

  /**
   *  Reads the reference memory with the command.
   */
  public static final byte[] readReferenceMemoryCmd = {0x22, 0x00, (byte) 0xff};

  /**
   * Erases the memory with the command.
   */
  public static final byte[] eraseMemoryCmd = {0x31, 0x01, (byte) 0xff, 0x00};

  /**
   * Ends all current programming process with the command.
   */
  public static final byte[] exitCmd = {(byte) 0x82};

  /**
   * Builds the command to read the information data.
   *
   * @param cmdList the command list
   * @return  the command, or null if the list is null
   */
  public static byte[] getInfoDataCmd(int[] cmdList) {
    // Frame layout is [length:2, big-endian][type:1][one 2-byte id per element][checksum:1], so
    // the total is 2n + 4 bytes. For example, 3 ids give 10 bytes.
    if (null != cmdList) {
      int cmdHeadLength = 1;
      int cmdInfoLength = 2;
      int cmdTailLength = 1;
      int cmdInfo = cmdList.length * cmdInfoLength;
      // cmdInfoLength appears twice here: once inside cmdInfo for the ids, and once more as the
      // size of the 2-byte length field itself.
      int cmdLength = cmdInfo + cmdHeadLength + cmdInfoLength + cmdTailLength;
      byte cmdType = 0x09;
      byte checkSum = 0x00;
      byte[] sendCommand;
      ByteBuffer rltDataBuf;
      rltDataBuf = ByteBuffer.allocate(cmdLength).order(ByteOrder.BIG_ENDIAN);
      // The length field counts everything after itself (type byte, ids and checksum) but not its
      // own 2 bytes. For example, 3 ids give 8, and an empty array gives 2.
      rltDataBuf.putShort((short) (cmdInfo + cmdHeadLength + cmdTailLength));
      rltDataBuf.put(cmdType);
      for (int i = 0; i < cmdList.length; i++) {
        // Only the low 16 bits of each id are sent; higher bits are silently dropped by the cast.
        rltDataBuf.putShort((short) cmdList[i]);
      }
      // This placeholder is zero so it adds nothing to the sum below; it is then overwritten with
      // the real checksum.
      rltDataBuf.put(checkSum);
      sendCommand = rltDataBuf.array();
      // The checksum is the byte-wise sum of every preceding byte, wrapping modulo 256.
      for (byte aSendCommand : sendCommand) {
        checkSum += aSendCommand;
      }
      // The last byte must be written after the loop, because the sum needs every other byte to be
      // final.
      sendCommand[sendCommand.length - 1] = checkSum;
      return sendCommand;
    }
    return null;
  }

  /**
   * List form of the info-data builder. It produces the same frame with type 0x09. A null element
   * throws NullPointerException on unboxing.
   */
  public static byte[] getInfoDataCmd(List<Integer> cmdList) {
    if (null != cmdList) {
      int cmdHeadLength = 1;
      int cmdInfoLength = 2;
      int cmdTailLength = 1;
      int cmdInfo = cmdList.size() * cmdInfoLength;
      int cmdLength = cmdInfo + cmdHeadLength + cmdInfoLength + cmdTailLength;
      byte cmdType = 0x09;
      byte checkSum = 0x00;
      byte[] sendCommand;
      ByteBuffer rltDataBuf;
      rltDataBuf = ByteBuffer.allocate(cmdLength).order(ByteOrder.BIG_ENDIAN);
      rltDataBuf.putShort((short) (cmdInfo + cmdHeadLength + cmdTailLength));
      rltDataBuf.put(cmdType);
      for (Integer i : cmdList) {
        // Only the low 16 bits of each id are kept.
        rltDataBuf.putShort((short) (int)i);
      }
      rltDataBuf.put(checkSum);
      sendCommand = rltDataBuf.array();
      // The zero placeholder in the last slot leaves this sum unchanged; the result wraps modulo
      // 256.
      for (byte aSendCommand : sendCommand) {
        checkSum += aSendCommand;
      }
      sendCommand[sendCommand.length - 1] = checkSum;
      return sendCommand;
    }
    return null;
  }

  /**
   * Builds the command to read freeze data.
   *
   * @param cmdList the command list
   * @return the command, or null if the list is null
   */
  public static byte[] getFreezeDataCmd(int[] cmdList) {
    // Same frame as getInfoDataCmd, differing only in the type byte 0x02: [length:2][type][2-byte
    // ids][checksum], 2n + 4 bytes.
    if (null != cmdList) {
      int cmdHeadLength = 1;
      int cmdInfoLength = 2;
      int cmdTailLength = 1;
      int cmdInfo = cmdList.length * cmdInfoLength;
      int cmdLength = cmdInfo + cmdHeadLength + cmdInfoLength + cmdTailLength;
      byte cmdType = 0x02;
      byte checkSum = 0x00;
      byte[] sendCommand;
      ByteBuffer rltDataBuf;
      rltDataBuf = ByteBuffer.allocate(cmdLength).order(ByteOrder.BIG_ENDIAN);
      // The length excludes its own 2 bytes. For example, 2 ids give 6.
      rltDataBuf.putShort((short) (cmdInfo + cmdHeadLength + cmdTailLength));
      rltDataBuf.put(cmdType);
      for (int i = 0; i < cmdList.length; i++) {
        rltDataBuf.putShort((short) cmdList[i]);
      }
      rltDataBuf.put(checkSum);
      sendCommand = rltDataBuf.array();
      // Sum of all bytes with the zero placeholder still in place, truncated to one byte.
      for (byte aSendCommand : sendCommand) {
        checkSum += aSendCommand;
      }
      sendCommand[sendCommand.length - 1] = checkSum;
      return sendCommand;
    }
    return null;
  }

  /**
   * List form of the freeze-data builder, with type 0x02. A null element throws
   * NullPointerException on unboxing.
   */
  public static byte[] getFreezeDataCmd(List<Integer> cmdList) {
    if (null != cmdList) {
      int cmdHeadLength = 1;
      int cmdInfoLength = 2;
      int cmdTailLength = 1;
      int cmdInfo = cmdList.size() * cmdInfoLength;
      int cmdLength = cmdInfo + cmdHeadLength + cmdInfoLength + cmdTailLength;
      byte cmdType = 0x02;
      byte checkSum = 0x00;
      byte[] sendCommand;
      ByteBuffer rltDataBuf;
      rltDataBuf = ByteBuffer.allocate(cmdLength).order(ByteOrder.BIG_ENDIAN);
      rltDataBuf.putShort((short) (cmdInfo + cmdHeadLength + cmdTailLength));
      rltDataBuf.put(cmdType);
      for (Integer i : cmdList) {
        // Only the low 16 bits of each id are sent.
        rltDataBuf.putShort((short) (int)i);
      }
      rltDataBuf.put(checkSum);
      sendCommand = rltDataBuf.array();
      for (byte aSendCommand : sendCommand) {
        checkSum += aSendCommand;
      }
      // Written last so the checksum covers every byte before it.
      sendCommand[sendCommand.length - 1] = checkSum;
      return sendCommand;
    }
    return null;
  }
}

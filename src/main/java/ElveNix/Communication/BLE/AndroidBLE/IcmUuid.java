/*
 * Builds the Bluetooth LE service, characteristic and descriptor UUIDs used to talk to the device,
 * and exposes them as public static constants. Every device UUID comes from one template whose
 * four-character placeholder is swapped for a per-service code. The strings are built first and
 * then parsed into UUID objects, and the class is only ever read through these static fields.
 */
package ElveNix.Communication.BLE.AndroidBLE;

import java.util.UUID;

/**
 * Contains all uuid constants of all Icm services.
 */
public class IcmUuid {

  /**
   * The XXXX placeholder must be replaced by exactly four hex digits so the result keeps the
   * 8-4-4-4-12 shape that UUID.fromString accepts; a malformed value would throw during class
   * initialization and leave every field of the class unusable.
   */
  private static final String ICM_UUID_BASE_STR = "6274XXXX-506f-7765-7265-64627949434d";

  /**
   * This is the standard Bluetooth Client Characteristic Configuration Descriptor (0x2902 on the
   * Bluetooth base UUID), which is written to switch notifications on for a characteristic, so it
   * does not use the device template.
   */
  private static final String NOTIFY_UUID_STR = "00002902-0000-1000-8000-00805f9b34fb";

  /**
   * Codes follow the pattern fX00 for a service and fX01, fX02 for its two characteristics, with X
   * rising by group from 0 here to 7 for the custom group; for example "f001" yields
   * 6274f001-506f-7765-7265-64627949434d.
   */
  private static final String DM_ITEM_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX","f000");
  private static final String DM_ITEM_MULTIPLE_BLOCK_SEND_STR = ICM_UUID_BASE_STR.replace("XXXX", "f001");
  private static final String DM_ITEM_MULTIPLE_BLOCK_RECV_STR = ICM_UUID_BASE_STR.replace("XXXX", "f002");

  private static final String DM_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f100");
  private static final String DM_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f101");
  private static final String DM_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f102");

  private static final String INFO_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f200");
  private static final String INFO_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f201");
  private static final String INFO_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f202");

  private static final String SETTING_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f300");
  private static final String SETTING_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f301");
  private static final String SETTING_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f302");

  private static final String DTC_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f400");
  private static final String DTC_MULTIPLE_BLOCK_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f401");
  private static final String DTC_MULTIPLE_BLOCK_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f402");

  private static final String LOG_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f500");
  private static final String LOG_MULTIPLE_BLOCK_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f501");
  private static final String LOG_MULTIPLE_BLOCK_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f502");

  private static final String RW_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f600");
  private static final String RW_SEND_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f601");
  private static final String RW_RECV_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f602");

  /**
   * In this group the read name takes f701 and the write name f702, whereas in the other groups
   * the send name takes fX01 and the receive name fX02.
   */
  private static final String CUSTOM_SERVICE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f700");
  private static final String CUSTOM_READ_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f701");
  private static final String CUSTOM_WRITE_UUID_STR = ICM_UUID_BASE_STR.replace("XXXX", "f702");


  /**
   * These UUID fields are initialized from non-constant static strings, which Java sets up in
   * declaration order, so they must stay below the string fields they parse.
   */
  public static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString(NOTIFY_UUID_STR);

  /**
   * Each service UUID is grouped with the two characteristic UUIDs that share its X digit, so a
   * lookup of those characteristics is made on the matching service.
   */
  public static final UUID DM_ITEM_SERVICE_UUID = UUID.fromString(DM_ITEM_SERVICE_UUID_STR);
  public static final UUID DM_ITEM_MULTIPLE_BLOCK_SEND = UUID.fromString(DM_ITEM_MULTIPLE_BLOCK_SEND_STR);
  public static final UUID DM_ITEM_MULTIPLE_BLOCK_RECV = UUID.fromString(DM_ITEM_MULTIPLE_BLOCK_RECV_STR);

  public static final UUID DM_SERVICE_UUID = UUID.fromString(DM_SERVICE_UUID_STR);
  public static final UUID DM_SEND_UUID = UUID.fromString(DM_SEND_UUID_STR);
  public static final UUID DM_RECV_UUID = UUID.fromString(DM_RECV_UUID_STR);

  public final static UUID INFO_SERVICE_UUID = UUID.fromString(INFO_SERVICE_UUID_STR);
  public final static UUID INFO_SEND_UUID = UUID.fromString(INFO_SEND_UUID_STR);
  public final static UUID INFO_RECV_UUID = UUID.fromString(INFO_RECV_UUID_STR);


  public static final UUID SETTING_SERVICE_UUID = UUID.fromString(SETTING_SERVICE_UUID_STR);
  public static final UUID SETTING_SEND_UUID = UUID.fromString(SETTING_SEND_UUID_STR);
  public static final UUID SETTING_RECV_UUID = UUID.fromString(SETTING_RECV_UUID_STR);

  public static final UUID DTC_SERVICE_UUID = UUID.fromString(DTC_SERVICE_UUID_STR);
  public static final UUID DTC_MULTIPLE_BLOCK_SEND_UUID = UUID.fromString(DTC_MULTIPLE_BLOCK_SEND_UUID_STR);
  public static final UUID DTC_MULTIPLE_BLOCK_RECV_UUID = UUID.fromString(DTC_MULTIPLE_BLOCK_RECV_UUID_STR);

  public static final UUID LOG_SERVICE_UUID = UUID.fromString(LOG_SERVICE_UUID_STR);
  public static final UUID LOG_MULTIPLE_BLOCK_SEND_UUID = UUID.fromString(LOG_MULTIPLE_BLOCK_SEND_UUID_STR);
  public static final UUID LOG_MULTIPLE_BLOCK_RECV_UUID = UUID.fromString(LOG_MULTIPLE_BLOCK_RECV_UUID_STR);

  public static final UUID RW_SERVICE_UUID = UUID.fromString(RW_SERVICE_UUID_STR);
  public static final UUID RW_SEND_UUID = UUID.fromString(RW_SEND_UUID_STR);
  public static final UUID RW_RECV_UUID = UUID.fromString(RW_RECV_UUID_STR);

  public static final UUID CUSTOM_SERVICE_UUID = UUID.fromString(CUSTOM_SERVICE_UUID_STR);
  public static final UUID CUSTOM_READ_UUID = UUID.fromString(CUSTOM_READ_UUID_STR);
  public static final UUID CUSTOM_WRITE_UUID = UUID.fromString(CUSTOM_WRITE_UUID_STR);

}

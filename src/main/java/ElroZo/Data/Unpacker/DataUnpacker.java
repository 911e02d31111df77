/*
 * Contract for decoders that parse raw bytes and report success.
 */
package ElroZo.Data.Unpacker;

public interface DataUnpacker {
    boolean Unpack(byte[] datas);
}

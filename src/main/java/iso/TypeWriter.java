/*
 * Writes big-endian unsigned values; each call advances the buffer position.
 */
package iso;

import java.nio.ByteBuffer;

/**
 * 向 ByteBuffer 写无符号整数（大端）
 */
public final class TypeWriter {

    private TypeWriter() {
    }

    public static void writeUInt8(ByteBuffer bb, int value) {
        bb.put((byte) (value & 0xff));
    }

    public static void writeUInt16(ByteBuffer bb, int value) {
        // The high byte goes first. Only the low 16 bits are written, so 0x12345 writes 0x23 and
        // then 0x45.
        writeUInt8(bb, value >> 8);
        writeUInt8(bb, value);
    }
}

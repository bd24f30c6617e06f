/*
 * Reads big-endian unsigned values; each call advances the buffer position.
 */
package iso;

import java.nio.ByteBuffer;

/**
 * 从 ByteBuffer 读无符号整数（大端）
 */
public final class TypeReader {

    private TypeReader() {
    }

    public static int readUInt8(ByteBuffer bb) {
        return bb.get() & 0xff;
    }

    public static int readUInt16(ByteBuffer bb) {
        // Java evaluates the left call first, so reading the bytes 0x12 then 0x34 gives 0x1234.
        return (readUInt8(bb) << 8) | readUInt8(bb);
    }
}

/*
 * Reads bits from a ByteBuffer, most significant bit first, and keeps the rest of the last byte
 * read for the next call.
 */
package bits;

import java.nio.ByteBuffer;

/**
 * 按位从 ByteBuffer 读取（高位在前），从缓冲区当前位置开始
 */
public class BitReader {

    private final ByteBuffer buffer;
    private int currentByte;
    private int bitsLeft;

    public BitReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** 读 count 位（不超过 32） */
    public int readBits(int count) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            if (bitsLeft == 0) {
                // Masking with 0xff turns a negative byte into 0 to 255; reading past the limit
                // throws BufferUnderflowException.
                currentByte = buffer.get() & 0xff;
                bitsLeft = 8;
            }
            bitsLeft--;
            // For example, byte 0xB4 is 10110100, so readBits(3) gives 5 and leaves 5 bits for the
            // next read.
            result = (result << 1) | ((currentByte >> bitsLeft) & 1);
        }
        return result;
    }
}

/*
 * Packs bits into a ByteBuffer, most significant bit first, and writes out each byte once it holds
 * 8 bits.
 */
package bits;

import java.nio.ByteBuffer;

/**
 * 按位写入 ByteBuffer（高位在前）；凑满一个字节就写出
 */
public class BitWriter {

    private final ByteBuffer buffer;
    private int currentByte;
    private int bitCount;

    public BitWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** 写 value 的低 count 位 */
    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            // For example, writeBits(5, 3) then writeBits(31, 5) packs 101 and 11111 into the byte
            // 0xBF.
            currentByte = (currentByte << 1) | ((value >> i) & 1);
            bitCount++;
            // Bits short of a full byte stay in currentByte and are written only once later calls
            // fill the byte.
            if (bitCount == 8) {
                buffer.put((byte) currentByte);
                currentByte = 0;
                bitCount = 0;
            }
        }
    }
}

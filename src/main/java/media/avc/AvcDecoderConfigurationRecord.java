/*
 * Holds one AVC decoder configuration record and converts it between its byte layout and public
 * fields. The ByteBuffer constructor parses a record starting at the buffer's position, write
 * appends the same layout, and computeSize gives the number of bytes write will produce, so a
 * caller can size the buffer first. Reserved padding bits are kept as read, so parsing and then
 * writing reproduces them. The optional chroma and bit-depth block is handled only when
 * hasExtensions is set and the profile is one of the four values tested; that test is repeated in
 * all three methods and the copies must stay identical.
 */
package media.avc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import bits.BitReader;
import bits.BitWriter;
import iso.TypeReader;
import iso.TypeWriter;

public class AvcDecoderConfigurationRecord {
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    public int lengthSizeMinusOne;
    /**
     * Each entry is one parameter-set NAL unit without its 16-bit length prefix, so each must be
     * at most 65535 bytes; the SPS count is stored in 5 bits, which limits spsList to 31 entries.
     */
    public List<byte[]> spsList = new ArrayList<>();
    public List<byte[]> ppsList = new ArrayList<>();

    /**
     * Starts true, so a record built with the no-argument constructor writes the extension block
     * for the four listed profiles; parsing clears it when fewer than 4 bytes remain.
     */
    public boolean hasExtensions = true;
    public int chromaFormat = 1;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> spsExtList = new ArrayList<>();

    /**
     * Each default is the all-ones value for its field width (6, 3, 6, 5 and 5 bits); write uses
     * these defaults for records built with the no-argument constructor.
     */
    public int lengthSizeMinusOnePaddingBits = 63;
    public int numberOfSpsPaddingBits = 7;
    public int chromaFormatPaddingBits = 63;
    public int bitDepthLumaPaddingBits = 31;
    public int bitDepthChromaPaddingBits = 31;

    public AvcDecoderConfigurationRecord() {

    }

    /**
     * Reads from the buffer's current position onward; a parameter set longer than the remaining
     * bytes makes content.get throw BufferUnderflowException.
     */
    public AvcDecoderConfigurationRecord(ByteBuffer content) {
        configurationVersion = TypeReader.readUInt8(content);
        avcProfileIndication = TypeReader.readUInt8(content);
        profileCompatibility = TypeReader.readUInt8(content);
        avcLevelIndication = TypeReader.readUInt8(content);
        // Reads the next two bytes bit by bit: 6 padding bits and the 2-bit lengthSizeMinusOne (0
        // to 3), then 3 padding bits and the 5-bit SPS count.
        BitReader bitReaderBuffer = new BitReader(content);
        lengthSizeMinusOnePaddingBits = bitReaderBuffer.readBits(6);
        lengthSizeMinusOne = bitReaderBuffer.readBits(2);
        numberOfSpsPaddingBits = bitReaderBuffer.readBits(3);
        int numOfSequenceParameterSets = bitReaderBuffer.readBits(5);

        for (int i = 0; i < numOfSequenceParameterSets; i++) {
            byte[] sequenceParameterSetNALUnit = new byte[TypeReader.readUInt16(content)];
            content.get(sequenceParameterSetNALUnit);
            spsList.add(sequenceParameterSetNALUnit);
        }
        // The PPS count takes a full byte, allowing up to 255 entries.
        long numOfPictureParameterSets = TypeReader.readUInt8(content);
        for (int i = 0; i < numOfPictureParameterSets; i++) {
            byte[] pictureParameterSetNALUnit = new byte[TypeReader.readUInt16(content)];
            content.get(pictureParameterSetNALUnit);
            ppsList.add(pictureParameterSetNALUnit);
        }
        // The extension block needs at least 4 bytes (three bit-packed bytes plus the SPS-ext
        // count), so fewer remaining bytes means the record has none.
        if (content.remaining() < 4) {
            hasExtensions = false;
        }
        if (hasExtensions && (avcProfileIndication == 100 || avcProfileIndication == 110 || avcProfileIndication == 122 || avcProfileIndication == 144)) {
            bitReaderBuffer = new BitReader(content);
            chromaFormatPaddingBits = bitReaderBuffer.readBits(6);
            chromaFormat = bitReaderBuffer.readBits(2);
            bitDepthLumaPaddingBits = bitReaderBuffer.readBits(5);
            bitDepthLumaMinus8 = bitReaderBuffer.readBits(3);
            bitDepthChromaPaddingBits = bitReaderBuffer.readBits(5);
            bitDepthChromaMinus8 = bitReaderBuffer.readBits(3);

            long numOfSequenceParameterSetExt = TypeReader.readUInt8(content);
            for (int i = 0; i < numOfSequenceParameterSetExt; i++) {
                byte[] sequenceParameterSetExtNALUnit = new byte[TypeReader.readUInt16(content)];
                content.get(sequenceParameterSetExtNALUnit);
                spsExtList.add(sequenceParameterSetExtNALUnit);
            }
        } else {
            // -1 marks these fields as absent. This happens both when the buffer is too short and
            // when the profile is not one of the four listed.
            chromaFormat = -1;
            bitDepthLumaMinus8 = -1;
            bitDepthChromaMinus8 = -1;
        }
    }

    /**
     * Writes at the buffer's position in the same order the constructor reads, so bb needs at
     * least computeSize() bytes free.
     */
    public void write(ByteBuffer bb) {
        TypeWriter.writeUInt8(bb, configurationVersion);
        TypeWriter.writeUInt8(bb, avcProfileIndication);
        TypeWriter.writeUInt8(bb, profileCompatibility);
        TypeWriter.writeUInt8(bb, avcLevelIndication);
        BitWriter bitWriterBuffer = new BitWriter(bb);
        bitWriterBuffer.writeBits(lengthSizeMinusOnePaddingBits, 6);
        bitWriterBuffer.writeBits(lengthSizeMinusOne, 2);
        bitWriterBuffer.writeBits(numberOfSpsPaddingBits, 3);
        bitWriterBuffer.writeBits(spsList.size(), 5);
        for (byte[] sequenceParameterSetNALUnit: spsList) {
            TypeWriter.writeUInt16(bb, sequenceParameterSetNALUnit.length);
            bb.put(sequenceParameterSetNALUnit);
        }

        TypeWriter.writeUInt8(bb, ppsList.size());
        for (byte[] pictureParameterSetNALUnit: ppsList) {
            TypeWriter.writeUInt16(bb, pictureParameterSetNALUnit.length);
            bb.put(pictureParameterSetNALUnit);
        }
        // Uses the same test as the constructor and computeSize, so a parsed record without
        // extensions writes nothing after the PPS entries.
        if (hasExtensions && (avcProfileIndication == 100 || avcProfileIndication == 110 || avcProfileIndication == 122 || avcProfileIndication == 144)) {
            bitWriterBuffer = new BitWriter(bb);
            bitWriterBuffer.writeBits(chromaFormatPaddingBits, 6);
            bitWriterBuffer.writeBits(chromaFormat, 2);
            bitWriterBuffer.writeBits(bitDepthLumaPaddingBits, 5);
            bitWriterBuffer.writeBits(bitDepthLumaMinus8, 3);
            bitWriterBuffer.writeBits(bitDepthChromaPaddingBits, 5);
            bitWriterBuffer.writeBits(bitDepthChromaMinus8, 3);

            // The SPS-ext count byte precedes these entries, as the parse constructor reads it
            // and computeSize includes it in its 4 extension bytes.
            TypeWriter.writeUInt8(bb, spsExtList.size());
            for (byte[] sequenceParameterSetExtNALUnit: spsExtList) {
                TypeWriter.writeUInt16(bb, sequenceParameterSetExtNALUnit.length);
                bb.put(sequenceParameterSetExtNALUnit);
            }
        }
    }

    /**
     * Counts bytes exactly as write emits them. For example, one 20-byte SPS, one 4-byte PPS and
     * no extension block give 6 + (2+20) + 1 + (2+4) = 35.
     */
    public long computeSize() {
        // Four single-byte fields plus the two bit-packed bytes holding the length size and the
        // SPS count.
        long size = 6;
        for (byte[] sequenceParameterSetNALUnit : spsList) {
            size += 2 + sequenceParameterSetNALUnit.length;
        }
        // The one-byte PPS count.
        size += 1;
        for (byte[] pictureParameterSetNALUnit : ppsList) {
            size += 2 + pictureParameterSetNALUnit.length;
        }
        if (hasExtensions && (avcProfileIndication == 100 || avcProfileIndication == 110 || avcProfileIndication == 122 || avcProfileIndication == 144)) {
            size += 4;
            for (byte[] sequenceParameterSetExtNALUnit : spsExtList) {
                size += 2 + sequenceParameterSetExtNALUnit.length;
            }
        }
        return size;
    }

    /**
     * Lists only the scalar fields and flags; the parameter-set lists are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AvcDecoderConfigurationRecord").append("{");
        sb.append("configurationVersion=").append(configurationVersion);
        sb.append(", avcProfileIndication=").append(avcProfileIndication);
        sb.append(", profileCompatibility=").append(profileCompatibility);
        sb.append(", avcLevelIndication=").append(avcLevelIndication);
        sb.append(", lengthSizeMinusOne=").append(lengthSizeMinusOne);
        sb.append(", hasExts=").append(hasExtensions);
        sb.append(", chromaFormat=").append(chromaFormat);
        sb.append(", bitDepthLumaMinus8=").append(bitDepthLumaMinus8);
        sb.append(", bitDepthChromaMinus8=").append(bitDepthChromaMinus8);
        sb.append(", lengthSizeMinusOnePaddingBits=").append(lengthSizeMinusOnePaddingBits);
        sb.append(", numberOfSequenceParameterSetsPaddingBits=").append(numberOfSpsPaddingBits);
        sb.append(", chromaFormatPaddingBits=").append(chromaFormatPaddingBits);
        sb.append(", bitDepthLumaMinus8PaddingBits=").append(bitDepthLumaPaddingBits);
        sb.append(", bitDepthChromaMinus8PaddingBits=").append(bitDepthChromaPaddingBits);
        sb.append('}');
        return sb.toString();
    }
}

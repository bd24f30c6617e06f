/*
 * Decodes an AMR stream into a raw PCM file of 16-bit little-endian samples. decode() creates the
 * native decoder state and the buffers, skips the 6-byte header, and then calls run() on the
 * caller's own thread, so it blocks until the stream ends. Its finally block frees the decoder and
 * clears running. run() reads 32-byte frames, decodes each into 160 samples and appends 320 bytes
 * per frame to outputDir/outputFileName.
 */
package audio.amr;

import android.media.AudioFormat;
import android.media.AudioTrack;

import io.kvh.media.amr.AmrDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AmrFileDecoder implements Runnable {
    /**
     * Guards decode against reentry and keeps run's loop going; only decode sets it, and decode's
     * finally clears it.
     */
    boolean running;

    byte[] frameBuffer;
    byte[] pcmBuffer;

    int bufferSize = 0;
    private long decoderState;

    private InputStream inputStream;

    private String outputDir;
    private String outputFileName;

    public void decode(InputStream inputStream, String outputDir, String outputFileName) {
        // A decode already in progress on this instance makes this call return at once.
        if (running) return;

        running = true;
        this.outputDir = outputDir;
        this.outputFileName = outputFileName;

        //初始化
        decoderState = AmrDecoder.init();
        bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        //字节数组  大小32 160
        frameBuffer = new byte[32];
        pcmBuffer = new byte[160];

        this.inputStream = inputStream;
        try {
            // 跳过AMR文件头
            inputStream.skip(6);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // run catches its own exceptions, so decode returns normally even when the output file
        // can't be opened or written.
        try {
            run();
        } finally {
            AmrDecoder.exit(decoderState);
            running = false;
        }
    }

    /**
     * Fills buf completely, looping because read may return fewer bytes than asked. At end of
     * stream it returns false even if part of buf was filled, so a trailing partial frame, say 20
     * of 32 bytes, is dropped.
     */
    private boolean readFrame(byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = inputStream.read(buf, off, buf.length - off);
            if (n == -1) return false;
            off += n;
        }
        return true;
    }
    @Override
    public void run() {
        try {

            //创建文件
            File file = new File(outputDir + "/" + outputFileName);
            File dirFile = new File(outputDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // 循环写入文件
            while (running && readFrame(frameBuffer)) {
                byte[] buffer = frameBuffer.clone();
                short[] output = new short[160];
                AmrDecoder.decode(decoderState, buffer, output);
                byte a[] = new byte[320];

                // short 按低字节在前拆成两个字节
                for (int i = 0; i < 320; i++) {

                    // Even slots take the low byte and odd slots the high byte: sample 0x1234
                    // becomes a[0]=0x34, a[1]=0x12.
                    if (i % 2 == 0) {
                        a[i] = (byte) (output[i / 2] & 0xff);
                    } else {
                        a[i] = (byte) (output[i / 2] >> 8 & 0xff);
                    }

                }

                fos.write(a, 0, 320);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for opencore-amr Android (io.kvh.media.amr.AmrDecoder), a JNI library not on Maven Central. There is no
// AMR codec in this build: decode throws IllegalStateException.
package io.kvh.media.amr;

public class AmrDecoder {
    public static long init() {
        return 0;
    }

    public static void decode(long state, byte[] in, short[] out) {
        throw new IllegalStateException("AMR decoder is not available");
    }

    public static void exit(long state) {
    }
}

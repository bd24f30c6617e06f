// Stand-in for opencore-amr Android (io.kvh.media.amr.AmrEncoder), a JNI library not on Maven Central. There is no
// AMR codec in this build: encode produces no bytes (returns 0), so no AMR frame is ever emitted.
package io.kvh.media.amr;

public class AmrEncoder {
    public enum Mode {MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX}

    public static void init(int dtx) {
    }

    public static int encode(int mode, short[] in, byte[] out) {
        return 0;
    }

    public static void reset() {
    }

    public static void exit() {
    }
}

package audio.amr;

/**
 * Receives each AMR frame AudioEncoder produces, with its valid byte count.
 */
public interface EncodedFrameListener {
    public void onEncodedFrame(byte[] frame, int frameSize);
}

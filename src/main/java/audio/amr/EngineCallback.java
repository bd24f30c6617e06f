package audio.amr;

/**
 * Receives each PCM frame from AudioEncoder as bytes, before encoding.
 */
public interface EngineCallback {
    public void onEncodedData(byte[] encodedBuffer, int readSize);

}

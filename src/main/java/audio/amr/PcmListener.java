package audio.amr;

/**
 * Receives each microphone read from PcmRecorder; readSize says how many samples were read.
 */
public interface PcmListener {  //数据监听回调接口
    public void onPcmData(short[] pcmBuffer, int readSize);
}

/*
 * Records to one output path through the shared AudioEngine instance, setting that path on the
 * engine before each start. start throws IOException when the SD card is unavailable or the parent
 * folder cannot be made. The amplitude getters and stop act on the same engine instance, whatever
 * path this wrapper holds.
 */
package app.voice;

import com.calnonia.util.SdCardUtil;

import java.io.File;
import java.io.IOException;

import audio.AudioEngine;
import audio.amr.EngineCallback;

public class RecorderEngineWrapper {
    final String filePath;

    public RecorderEngineWrapper(String filePath) {
        this.filePath = filePath;
    }

    public double getMaxAmplitude() {
        return AudioEngine.getInstance().getMaxAmplitude();
    }

    public double getAmplitude() {
        return AudioEngine.getInstance().getAmplitude();
    }

    public void start(EngineCallback listener) throws IOException {
        if (!SdCardUtil.isSdCardAvailable()) {
            throw new IOException("SD Card is not mounted or full");
        }

        final File file = new File(filePath);
        final File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }

        AudioEngine.getInstance().setOutputPath(filePath);
        AudioEngine.getInstance().start(listener);
    }

    public void stop() {
        AudioEngine.getInstance().stop();
    }
}

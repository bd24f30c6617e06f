package com.calnonia.plugin.videocompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Own stand-in for the MediaCodec transcoder this app used, which is not available. It does not
 * re-encode: convertVideo copies the source to the output path unchanged, reporting progress in
 * percent, so callers get a playable file at the expected path. The level is not applied.
 */
public class VideoController {

    private static volatile VideoController instance;

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the source is missing or the copy fails, true once the output is written.
     */
    public boolean convertVideo(String sourcePath, String destinationPath, int level, ProgressListener listener) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        long total = source.length();
        long done = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destinationPath);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && total > 0) {
                    listener.onProgress(done * 100f / total);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

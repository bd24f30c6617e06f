/*
 * Handles slice-file callbacks by logging each file's absolute path with a fixed 20-second
 * duration; release does nothing.
 */
package audio.amr;

import android.util.Log;

import java.io.File;

public class SliceUploader implements SliceFileListener {
    @Override
    public void onSliceFile(File file) {
        Log.i("Uploader", String.format("receive slice file:%s for %d seconds", file.getAbsolutePath(), 20));
    }

    public void release() {}
}

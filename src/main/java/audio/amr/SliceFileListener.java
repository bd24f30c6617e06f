/*
 * Callback that receives each slice file when a recording is cut into pieces.
 */
package audio.amr;

import java.io.File;

/**
 * 录音按片段切成文件时，每得到一个片段文件回调一次
 */
public interface SliceFileListener {
    void onSliceFile(File file);
}

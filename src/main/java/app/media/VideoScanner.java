/*
 * Walks a directory tree and collects .mp4 files larger than 10 bytes and under 50 MB into a
 * static list of VideoBean. getInstance returns the shared instance and replaces the list with an
 * empty one on every call. scanVideos adds to whichever list is current and returns it.
 */
package app.media;

import android.content.Context;

import com.calnonia.plugin.widget.view.selectphoto.entity.VideoBean;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;

public class VideoScanner {
    private static VideoScanner instance;
    static ArrayList videos;

    private VideoScanner(Context context) {
    }

    public static VideoScanner getInstance(Context context) {
        if (instance == null) {
            instance = new VideoScanner(context);

        }
        videos = new ArrayList<VideoBean>();
        return instance;
    }

    public void clear() {

        videos.clear();
    }

    public ArrayList scanVideos(File dir) {
        // The filter's return value and the array listFiles returns are both discarded; results
        // are gathered only by adding to videos.
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                // The extension starts at the first dot, so clip.final.mp4 gives .final.mp4 and is
                // not collected; only names without a dot are checked for being a directory and
                // searched.
                int dotPosition = filename.indexOf('.');
                if (dotPosition != -1) {
                    filename = filename.substring(dotPosition);
                    if (filename.equalsIgnoreCase(".mp4")) {
                        if (isSizeInRange(sizeOf(pathname))) {
                            final VideoBean video = new VideoBean();
                            video.setTitle(pathname.getName());
                            video.setPath(pathname.getAbsolutePath());
                            videos.add(video);
                        }
                        return true;
                    }
                } else if (pathname.isDirectory()) {
                    scanVideos(pathname);
                }
                return false;
            }
        });
        return videos;
    }

    private long sizeOf(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Uses the stream's available() as the size, and 0 if the file is missing or
                // opening fails.
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    private boolean isSizeInRange(long size) {
        // 1024 * 1024 * 50 is 52,428,800 bytes; both bounds are exclusive.
        return size < 1024 * 1024 * 50 && size > 10;
    }
}

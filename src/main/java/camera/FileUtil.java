/*
 * deleteFile returns true only if the path exists and File.delete succeeds, and false otherwise;
 * the external storage directory is read once, when the class loads.
 */
package camera;

import android.os.Environment;

import java.io.File;

public abstract class FileUtil {

    private static final File externalDir;

    private static String prefixPath = "";

    private static String appDirName = "JCamera";

    static {
        externalDir = Environment.getExternalStorageDirectory();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }
}

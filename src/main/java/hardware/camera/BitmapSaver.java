/*
 * Writes a Bitmap to disk as a JPEG at quality 70 and creates any missing directories first. In
 * one mode the path is a folder and the file gets a timestamp name. In the other the path is the
 * full file path. Either way the written file's path is returned.
 */
package hardware.camera;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BitmapSaver {
    /**
     * Recurses up to the first existing ancestor and creates each level on the way back down. It
     * returns mkdir's result for the last level only, which is false if that folder already
     * exists.
     */
    public static boolean ensureDirectory(File path) {
        if (!path.getParentFile().exists()) {
            ensureDirectory(path.getParentFile());
        }
        return path.mkdir();
    }
    public static String saveBitmap(String path, boolean usePhotoNumber,Bitmap bitmap) throws FileNotFoundException {

        File fileFolder = null;
        File file;
        if (usePhotoNumber) {
            fileFolder = new File(path);
            Date date=new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = sdf.format(date) + ".jpg";
            if (!fileFolder.exists()) {
                // 目录不存在，创建该目录
                ensureDirectory(fileFolder);
            }
            file = new File(fileFolder, fileName);
        } else {
            file = new File(path);
            if (!file.getParentFile().exists()) {
                // 目录不存在，创建该目录
                ensureDirectory(file.getParentFile());
            }
        }

        FileOutputStream fos = null;
        // The stream is opened outside the try, so a FileNotFoundException reaches the caller
        // before compress runs. Once the stream is open, the finally closes it even if compress
        // throws.
        fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        } finally {
            StreamUtils.close(fos);
        }
        return file.getPath();
    }
}

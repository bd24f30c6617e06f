/*
 * Base type whose subclasses process one file and return an int.
 */
package app.file;

import android.content.Context;

import java.io.File;

public abstract class FileHandler {

    /**
     * 文件处理
     */
    public abstract int handleFile(Context context, File file);
}

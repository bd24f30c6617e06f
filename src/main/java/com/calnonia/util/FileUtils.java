/*
 * Static file helpers for an Android app: they serialize objects into per-user folders under the
 * app files directory, copy, read and recursively delete files, download a URL into a file, and
 * build two-level hashed folders. saveObject and loadObject both resolve their folder through
 * getUserDir, so one user id and file name always point at the same file for writeObjectAtomically
 * and readObject. makeSubDir joins a parent folder with getHashedPath, and
 * makeSubDirWithOptionalNoMedia can then add a .nomedia marker through createNoMediaDir.
 * getTempDir and clearTempCache share the cache subfolder all_temp_cache. Errors caught inside
 * these methods are printed or logged and turned into return codes, null or empty strings, or
 * simply dropped, rather than rethrown.
 */
package com.calnonia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import account.AccountManager;
import logging.Logger;
import ui.task.BitmapRotator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// ════════════════════════════════════════════════════════════════════════════
//  FileUtils
//
//  文件系统操作工具类，继承 StoragePaths，涵盖文件读写、目录管理、
//  下载、序列化、MIME 类型查找等功能。
//
//  静态字段 MIME_TYPES：扩展名（含点号）→ MIME 类型的二维数组，
//  后缀以小写存储。
// ════════════════════════════════════════════════════════════════════════════
public abstract class FileUtils extends StoragePaths {

    /** 扩展名 → MIME 类型 映射表（扩展名含点号，小写） */
    public static final String[][] MIME_TYPES = new String[64][];
    static {
        int i = 0;
        MIME_TYPES[i++] = new String[]{".amr",    "audio/amr"};
        MIME_TYPES[i++] = new String[]{".3gp",    "video/3gpp"};
        MIME_TYPES[i++] = new String[]{".apk",    "application/vnd.android.package-archive"};
        MIME_TYPES[i++] = new String[]{".asf",    "video/x-ms-asf"};
        MIME_TYPES[i++] = new String[]{".avi",    "video/x-msvideo"};
        MIME_TYPES[i++] = new String[]{".bin",    "application/octet-stream"};
        MIME_TYPES[i++] = new String[]{".bmp",    "image/bmp"};
        MIME_TYPES[i++] = new String[]{".c",      "text/plain"};
        MIME_TYPES[i++] = new String[]{".class",  "application/octet-stream"};
        MIME_TYPES[i++] = new String[]{".conf",   "text/plain"};
        MIME_TYPES[i++] = new String[]{".cpp",    "text/plain"};
        MIME_TYPES[i++] = new String[]{".doc",    "application/msword"};
        MIME_TYPES[i++] = new String[]{".exe",    "application/octet-stream"};
        MIME_TYPES[i++] = new String[]{".gif",    "image/gif"};
        MIME_TYPES[i++] = new String[]{".gtar",   "application/x-gtar"};
        MIME_TYPES[i++] = new String[]{".gz",     "application/x-gzip"};
        MIME_TYPES[i++] = new String[]{".h",      "text/plain"};
        MIME_TYPES[i++] = new String[]{".htm",    "text/html"};
        MIME_TYPES[i++] = new String[]{".html",   "text/html"};
        MIME_TYPES[i++] = new String[]{".jar",    "application/java-archive"};
        MIME_TYPES[i++] = new String[]{".java",   "text/plain"};
        MIME_TYPES[i++] = new String[]{".jpeg",   "image/jpeg"};
        MIME_TYPES[i++] = new String[]{".jpg",    "image/jpeg"};
        MIME_TYPES[i++] = new String[]{".js",     "application/x-javascript"};
        MIME_TYPES[i++] = new String[]{".log",    "text/plain"};
        MIME_TYPES[i++] = new String[]{".m3u",    "audio/x-mpegurl"};
        MIME_TYPES[i++] = new String[]{".m4a",    "audio/mp4a-latm"};
        MIME_TYPES[i++] = new String[]{".m4b",    "audio/mp4a-latm"};
        MIME_TYPES[i++] = new String[]{".m4p",    "audio/mp4a-latm"};
        MIME_TYPES[i++] = new String[]{".m4u",    "video/vnd.mpegurl"};
        MIME_TYPES[i++] = new String[]{".m4v",    "video/x-m4v"};
        MIME_TYPES[i++] = new String[]{".mov",    "video/quicktime"};
        MIME_TYPES[i++] = new String[]{".mp2",    "audio/x-mpeg"};
        MIME_TYPES[i++] = new String[]{".mp3",    "audio/x-mpeg"};
        MIME_TYPES[i++] = new String[]{".mp4",    "video/mp4"};
        MIME_TYPES[i++] = new String[]{".mpc",    "application/vnd.mpohun.certificate"};
        MIME_TYPES[i++] = new String[]{".mpe",    "video/mpeg"};
        MIME_TYPES[i++] = new String[]{".mpeg",   "video/mpeg"};
        MIME_TYPES[i++] = new String[]{".mpg",    "video/mpeg"};
        MIME_TYPES[i++] = new String[]{".mpg4",   "video/mp4"};
        MIME_TYPES[i++] = new String[]{".mpga",   "audio/mpeg"};
        MIME_TYPES[i++] = new String[]{".msg",    "application/vnd.ms-outlook"};
        MIME_TYPES[i++] = new String[]{".ogg",    "audio/ogg"};
        MIME_TYPES[i++] = new String[]{".pdf",    "application/pdf"};
        MIME_TYPES[i++] = new String[]{".png",    "image/png"};
        MIME_TYPES[i++] = new String[]{".pps",    "application/vnd.ms-powerpoint"};
        MIME_TYPES[i++] = new String[]{".ppt",    "application/vnd.ms-powerpoint"};
        MIME_TYPES[i++] = new String[]{".prop",   "text/plain"};
        MIME_TYPES[i++] = new String[]{".rar",    "application/x-rar-compressed"};
        MIME_TYPES[i++] = new String[]{".rc",     "text/plain"};
        MIME_TYPES[i++] = new String[]{".rmvb",   "audio/x-pn-realaudio"};
        MIME_TYPES[i++] = new String[]{".rtf",    "application/rtf"};
        MIME_TYPES[i++] = new String[]{".sh",     "text/plain"};
        MIME_TYPES[i++] = new String[]{".tar",    "application/x-tar"};
        MIME_TYPES[i++] = new String[]{".tgz",    "application/x-compressed"};
        MIME_TYPES[i++] = new String[]{".txt",    "text/plain"};
        MIME_TYPES[i++] = new String[]{".wav",    "audio/x-wav"};
        MIME_TYPES[i++] = new String[]{".wma",    "audio/x-ms-wma"};
        MIME_TYPES[i++] = new String[]{".wmv",    "audio/x-ms-wmv"};
        MIME_TYPES[i++] = new String[]{".wps",    "application/vnd.ms-works"};
        MIME_TYPES[i++] = new String[]{".xml",    "text/plain"};
        MIME_TYPES[i++] = new String[]{".z",      "application/x-compress"};
        MIME_TYPES[i++] = new String[]{".zip",    "application/zip"};
        MIME_TYPES[i]   = new String[]{"",        "*/*"};
    }

    /** 类加载时从 AccountManager 读取的字符串 */
    public static String currentAccount = "" + AccountManager.getInstance().getAccountId();

    /**
     * 下载进度与结果回调。回调在调用线程上触发（由调用方自行保证线程安全）。
     */
    public interface DownloadListener {
        /** 连接后回调一次 Content-Length，未知时为 -1。 */
        void onStart(long totalBytes);

        /** 每写入一批字节后回调累计已下载字节数。 */
        void onProgress(long downloadedBytes);

        /** @param result {@link #downloadFile} 的返回值（1=成功，-1=失败）。 */
        void onFinish(int result);
    }

    /**
     * getUserDir ends with a separator, so filename is appended directly; for uid 42 and name
     * "a.obj" the target is <filesDir>/42/a.obj.
     */
    public static void saveObject(Context context, String filename, long userId, Object object) {
        writeObjectAtomically(getUserDir(context, userId), filename, object);
    }

    /**
     * Reads back exactly the path saveObject writes to, and returns null when that file is missing
     * or cannot be deserialized.
     */
    public static Object loadObject(Context context, String filename, long userId) {
        return readObject(getUserDir(context, userId) + filename);
    }

    /**
     * 序列化对象：先写入临时文件，再替换目标文件
     */
    public static void writeObjectAtomically(String path, String filename, Object object) {
        // path must end with a separator, because the file names below are made by plain
        // concatenation with filename.
        ObjectOutputStream out = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(path + filename);
            File tmpFile = new File(path + filename + "_temp");

            if (!file.exists()) {
                file.createNewFile();
            }
            if (!tmpFile.exists()) {
                tmpFile.createNewFile();
            }

            // The object goes to the _temp file first; if writeObject throws, control jumps to the
            // catch blocks before the delete below, so the previous target file is left in place.
            out = new ObjectOutputStream(new FileOutputStream(tmpFile));
            out.writeObject(object);
            out.flush();
            out.close();
            // Clearing out stops the finally block from closing the stream a second time after a
            // successful write.
            out = null;

            // The old target is removed before the rename so the temp file can take its name.
            file.delete();
            tmpFile.renameTo(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 反序列化对象
     */
    public static Object readObject(String filename) {
        ObjectInputStream in = null;
        try {
            File file = new File(filename);
            // A missing path or a directory yields null without opening a stream, the same result
            // as a failed read.
            if (!file.exists() || file.isDirectory()) {
                return null;
            }

            in = new ObjectInputStream(new FileInputStream(file));
            Object object = in.readObject();
            in.close();
            return object;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } finally {
            BitmapRotator.closeQuietly(in);
        }
        return null;
    }

    public static String getUserDir(Context context, long uid) {
        // The result always ends with a separator, e.g. uid 7 gives <filesDir>/7/, which callers
        // rely on when they append a file name.
        return context.getFilesDir().getPath() + File.separator + uid + File.separator;
    }

    //清理临时目录
    public static void clearTempCache(Context context) {
        // Only the contents are removed; the all_temp_cache folder itself stays, so getTempDir
        // paths under it can be recreated later.
        String dir = context.getCacheDir().getAbsolutePath() + File.separator + "all_temp_cache";
        deleteContents(dir);
    }

    //复制文件
    public static int copyFile(File sFile, File tFile, Boolean flag) {
        // Return codes: -1 source missing, -2 source is not a regular file, -3 source unreadable,
        // -4 exception during the copy, 1 success.
        if (!sFile.exists()) {
            return -1;
        }
        if (!sFile.isFile()) {
            return -2;
        }
        if (!sFile.canRead()) {
            return -3;
        }
        if (!tFile.getParentFile().exists()) {
            tFile.getParentFile().mkdirs();
        }
        // With flag false an existing target is not deleted here, but new FileOutputStream(tFile)
        // below still truncates it before writing.
        if (tFile.exists() && flag) {
            tFile.delete();
        }

        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(sFile);
            fosto = new FileOutputStream(tFile);
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1024-byte chunks until read reports no more bytes.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();

        } catch (Exception e) {
            Logger.logWithLevel("file", e.getMessage(), Log.ERROR);
            return -4;
        } finally {
            BitmapRotator.closeQuietly(fosfrom);
            BitmapRotator.closeQuietly(fosto);
        }

        return 1;
    }


    /**
     * 删除指定文件夹下所有文件和子目录
     *
     */
    public static void deleteContents(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            return;
        }

        if (!dir.isDirectory()) {
            return;
        }

        // list() returns null when the folder cannot be listed, which ends the method without
        // deleting anything.
        String[] tempList = dir.list();
        if (tempList == null)
            return;

        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Builds the child path with or without an extra separator, so both "a/b" and "a/b/"
            // produce "a/b/child".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }

            if (temp.isFile()) {
                temp.delete();
            }

            // Subfolders are emptied first and then removed by deleteDirectory, which calls
            // deleteContents once more on the now empty folder before deleting it; depth-first
            // order is needed because delete() fails on a non-empty folder.
            if (temp.isDirectory()) {
                deleteContents(path + "/" + tempList[i]);
                deleteDirectory(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }

    /**
     * 删除文件夹
     */
    public static void deleteDirectory(String filePath) {
        try {
            // Contents are cleared first because File.delete() does not remove a folder that still
            // holds entries.
            deleteContents(filePath);
            String filePath1 = filePath.toString();
            File myFilePath = new File(filePath1);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 创建分级子目录，基于文件 URL 的 MD5 哈希值生成两层目录结构。
     * <p>
     * 路径格式：{@code parentDir/xx/yy}，其中 xx 为 MD5 第 1-2 位，yy 为第 3-4 位。
     * 例如 MD5="abc123def..." → 返回 "{parentDir}/ab/c1"
     * <p>
     * 两层分级目录（256×256 个）可分散大量文件。
     *
     * @param parentDir 父目录路径（自动创建）
     * @param url       文件 URL（用于 MD5 哈希生成目录名）
     * @return 生成的目录路径，parentDir 为空时返回 null
     */
    public static String makeSubDir(String parentDir, String url) {
        if (TextUtils.isEmpty(parentDir)) {
            return null;
        }

        String curentDir;
        // Checks for a trailing separator so the hashed part is joined with exactly one separator,
        // e.g. "/cache/" and "/cache" both give "/cache/ab/c1".
        if (parentDir.lastIndexOf(File.separator) == parentDir.length() - 1) {
            curentDir = parentDir + getHashedPath(url);
        } else {
            curentDir = parentDir + File.separator + getHashedPath(url);
        }

        File file = new File(curentDir);
        // mkdirs creates the parent and both hashed levels in one call.
        if (!file.exists()) {
            file.mkdirs();
        }

        return curentDir;
    }

    /**
     * 创建分级子目录，可选在目录内创建 {@code .nomedia} 文件以隐藏媒体库扫描。
     *
     * @param parentDir   父目录路径
     * @param url         文件 URL（用于生成子目录名）
     * @param createNoMedia true 时在目录内创建 .nomedia 标记文件
     */
    public static String makeSubDirWithOptionalNoMedia(String parentDir, String url, boolean createNoMedia) {
        // dir may be null when parentDir is empty, and createNoMediaDir returns at once for that
        // value.
        String dir = makeSubDir(parentDir, url);
        if (createNoMedia) {
            createNoMediaDir(dir);
        }
        return dir;
    }

    /**
     * 下载文件
     */
    public static int downloadFile(String url, String path) {
        return downloadFile(url, path, null);
    }

    /**
     * 下载文件，附带进度回调。语义与 {@link #downloadFile(String, String)} 一致。
     */
    public static int downloadFile(String url, String path, DownloadListener listener) {
        // These early returns give -1 without calling any listener method, so onFinish fires only
        // once a download has been attempted.
        if (StringUtil.isBlank(url) || StringUtil.isBlank(path)) {
            Logger.logWithLevel("file", "downloadFile args invalid", Log.ERROR);
            return -1;
        }
        // path must name a file, not a folder; a trailing separator is rejected.
        if (path.endsWith(File.separator)) {
            Logger.logWithLevel("file", "downloadFile args invalid", Log.ERROR);
            return -1;
        }
        int ret = -1;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            // getContentLength returns -1 when the server sends no length, and onStart receives
            // that value before the response code is checked, so it also fires for non-200
            // replies.
            long total = conn.getContentLength();
            if (listener != null) listener.onStart(total);

            File fp = new File(path);
            File parent = fp.getParentFile();
            // The parent folder is created even when the response later turns out not to be HTTP
            // 200.
            if (!parent.exists()) {
                parent.mkdirs();
            }

            File file = new File(path);
            // Only HTTP 200 writes the file and sets ret to 1; any other status leaves ret at -1
            // and no file is opened.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                long downloaded = 0;
                int cnt;
                while ((cnt = is.read(buff)) > 0) {
                    fos.write(buff, 0, cnt);
                    downloaded += cnt;
                    if (listener != null) listener.onProgress(downloaded);
                }
                fos.flush();
                fos.close();
                is.close();
                ret = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BitmapRotator.closeQuietly(fos);
            BitmapRotator.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // onFinish runs after the streams and connection are released, with 1 on success or -1 on
        // any failure after the argument checks.
        if (listener != null) listener.onFinish(ret);
        return ret;
    }

    public static String getFileExtension(String filename) {
        String extension = "*/*";
        int index = filename.lastIndexOf(".");
        if (index < 0) {
            return extension;
        }
        extension = filename.substring(index, filename.length());
        return extension;
    }

    /**
    * 读取 assets 目录下的文本文件内容。
    *
    * @param context 应用 Context
    * @param fileName assets 目录下的文件名，例如 "demo.json"
    * @return 文件内容字符串，读取失败返回空字符串
    */
    public static String readAssetAsString(Context context, String fileName) {
        String content = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            // The buffer size is taken from available() and filled by a single read call; any
            // exception leaves content as the empty string.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            content = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 依据文件URL生成二级哈希目录
     */
    public static String getHashedPath(String url) {
        // Blank input gives null; otherwise the first two and the next two characters of the
        // string from Md5Util.md5Lower become two nested folder names.
        if (StringUtil.isBlank(url)) {
            return null;
        }
        String md5 = Md5Util.md5Lower(url);
        String lev1 = md5.substring(0, 2);
        String lev2 = md5.substring(2, 4);
        return lev1 + File.separator + lev2;
    }

    //获取临时存储路径
    public static String getTempDir(Context context, String subdir) {
        // The path ends with a separator, e.g. subdir "img" gives <cacheDir>/all_temp_cache/img/,
        // and it sits under the folder that clearTempCache empties.
        String tempdir = context.getCacheDir().getAbsolutePath() + File.separator + "all_temp_cache" + File.separator + subdir + File.separator;
        File tDir = new File(tempdir);
        if (!tDir.exists()) {
            tDir.mkdirs();
        }
        return tempdir;
    }

    /**
     * 通过文件前10字节判断是否是GIF文件，同时获取GIF文件的长、宽
     */
    public static boolean isGifFile(String path, int[] gifSize) {
        try {
            byte[] bytes = new byte[10];
            // readFileRange returns 0 on an error and -1 at end of file, so a file shorter than
            // ten bytes or unreadable is not treated as a GIF.
            int count = readFileRange(path, bytes, 0, 10);
            if (count < 10) return false;
            // Only the first three bytes ("GIF") are compared; the version bytes 3 to 5 are not
            // checked.
            if (bytes[0] == (byte) 'G' &&
                    bytes[1] == (byte) 'I' &&
                    bytes[2] == (byte) 'F') {
                // Width and height are 16-bit little-endian values at bytes 6-7 and 8-9: bytes 6 =
                // 0x40 and 7 = 0x01 give 0x0140 = 320.
                int width = (bytes[6] & 0xFF) | ((bytes[7] & 0xFF) << 8);
                int height = (bytes[8] & 0xFF) | ((bytes[9] & 0xFF) << 8);
                // When gifSize is not null it needs at least two elements: index 0 gets the width
                // and index 1 the height.
                if (gifSize != null) {
                    gifSize[0] = width;
                    gifSize[1] = height;
                }
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    //相册中隐藏缓存目录
    public static void createNoMediaDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        try {
            File file = new File(dir);
            // The folder is created first so the .nomedia file below has a parent to live in.
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = "";
        // Same trailing-separator handling as makeSubDir, so the marker is always <dir>/.nomedia.
        if (dir.lastIndexOf(File.separator) == dir.length() - 1) {
            path = dir + ".nomedia";
        } else {
            path = dir + File.separator + ".nomedia";
        }

        // An existing .nomedia file is left as it is; Android media scanning skips folders holding
        // this file.
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据路径读取文件内容
     *
     * @param path 读取文件路径
     * @return 返回读取到的字节流
     */
    public static byte[] readFileBytes(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }

            // Empty files and files over 50 * 1024 * 1024 = 52,428,800 bytes give null before any
            // read.
            if (file.length() <= 0 || file.length() > 50 * 1024 * 1024) {
                Logger.log("file", "fileUtil readFile file is too large!!!");
                return null;
            }

            FileInputStream fis = new FileInputStream(new File(path));
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            // Reads 1024-byte chunks into the ByteArrayOutputStream until end of file, then
            // returns its whole contents.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] content = baos.toByteArray();
            baos.close();
            fis.close();
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据路径读取文件内容
     *
     * @param path   读取文件路径
     * @param buffer 存放读取的文件内容
     * @return 返回读取到的长度
     */
    public static int readFileRange(String path, byte[] buffer, int offset, int len) {
        // offset is a position in buffer, not in the file: RandomAccessFile.read always starts at
        // the start of the file here, and one call may return fewer than len bytes.
        int ret = 0;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            ret = file.read(buffer, offset, len);
            file.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Returns 0 after an exception, -1 if the file is empty, else the number of bytes read.
        return ret;
    }

    //写文件
    public static String saveBitmapToCamera(Context context, Bitmap bm) {
        String ret = "";
        // Files go into the folder StoragePaths.getUserDirFor("CAMERA") returns, with a separator
        // added so filename can be appended.
        String dir = StoragePaths.getUserDirFor("CAMERA") + File.separator;
        File edir = new File(dir);
        if (!edir.exists()) {
            edir.mkdirs();
        }

        // Names come from the current time in milliseconds, e.g. 1700000000000.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        String path = dir + filename;
        File file = new File(edir, filename);
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
            // JPEG at quality 100; ret is set to the path only after the stream is flushed and
            // closed, so any IOException leaves the empty string.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            ret = path;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

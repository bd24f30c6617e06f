/*
 * Holds two process-wide static settings: a fixed temp directory path and a page size of 9 that
 * callers may overwrite.
 */
package com.calnonia.util;

public abstract class PathConfig {
    static String tempDir = "/temp";
    public static int pageSize =9;

    public static void setPageSize(int pageSize_) {
        pageSize = pageSize_;
    }

    public static String getTempDir() {
        return tempDir;
    }
}

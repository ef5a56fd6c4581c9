// Stand-in for the utilcode library's FileUtils, written for this project: recursive delete of a
// directory and the total size of the files in it.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean deleteDir(String dirPath) {
        return deleteDir(dirPath == null || dirPath.trim().length() == 0 ? null : new File(dirPath));
    }

    /** Deletes the directory and everything in it; true if it is gone (or never existed). */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static long getDirLength(String dirPath) {
        return getDirLength(dirPath == null || dirPath.trim().length() == 0 ? null : new File(dirPath));
    }

    /** Sum of the lengths of all files under the directory; 0 if it is missing or not a directory. */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                len += file.isDirectory() ? getDirLength(file) : file.length();
            }
        }
        return len;
    }
}

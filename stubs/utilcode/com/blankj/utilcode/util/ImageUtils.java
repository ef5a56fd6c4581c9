// Stand-in for the utilcode library's ImageUtils, written for this project: writes a bitmap to a file
// in the given format.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                return src.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}

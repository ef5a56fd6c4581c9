// Stand-in helper for the Tiny library, written for this project: decodes a picture (path or Uri),
// scales it down and lowers the JPEG quality until the file fits the size limit, writes it to the cache dir.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

final class Compressor {

    private static final int MAX_SIDE = 1920;
    private static final int DEFAULT_QUALITY = 76;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Compressor() {
    }

    static String compress(Object source, float sizeKb) throws IOException {
        if (source == null) {
            throw new IOException("no source picture");
        }
        Application app = app();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(app, source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode " + source);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longSide / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(app, source, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        bitmap = fit(bitmap, MAX_SIDE, readRotation(app, source));
        bitmap = flatten(bitmap);

        long maxBytes = (long) (sizeKb * 1024);
        byte[] data = toJpeg(bitmap, maxBytes > 0 ? 90 : DEFAULT_QUALITY);
        if (maxBytes > 0) {
            int quality = 90;
            while (data.length > maxBytes) {
                if (quality > 30) {
                    quality -= 10;
                } else {
                    int side = (int) (Math.max(bitmap.getWidth(), bitmap.getHeight()) * 0.8f);
                    if (side < 64) {
                        break;
                    }
                    bitmap = fit(bitmap, side, 0);
                    quality = 60;
                }
                data = toJpeg(bitmap, quality);
            }
        }
        bitmap.recycle();

        File dir = new File(app.getCacheDir(), "tiny");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "tiny-" + System.currentTimeMillis() + "-" + COUNTER.incrementAndGet() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }

    private static Application app() throws IOException {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IOException("no current Application");
    }

    private static Bitmap decode(Application app, Object source, BitmapFactory.Options opts) throws IOException {
        if (source instanceof Uri) {
            Uri uri = (Uri) source;
            if ("file".equals(uri.getScheme())) {
                return BitmapFactory.decodeFile(uri.getPath(), opts);
            }
            InputStream in = app.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        }
        return BitmapFactory.decodeFile(source.toString(), opts);
    }

    private static int readRotation(Application app, Object source) {
        try {
            ExifInterface exif;
            if (source instanceof Uri && !"file".equals(((Uri) source).getScheme())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return 0;
                }
                InputStream in = app.getContentResolver().openInputStream((Uri) source);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                String path = source instanceof Uri ? ((Uri) source).getPath() : source.toString();
                exif = new ExifInterface(path);
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Scales so the longer side is at most maxSide and rotates by degrees; recycles the input if replaced. */
    private static Bitmap fit(Bitmap bitmap, int maxSide, int degrees) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longSide > maxSide ? (float) maxSide / longSide : 1f;
        if (scale == 1f && degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** JPEG has no alpha: draws a transparent picture onto white. */
    private static Bitmap flatten(Bitmap bitmap) {
        if (!bitmap.hasAlpha()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }
}

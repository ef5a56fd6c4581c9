// Stand-in for the Matisse library's Item, written for this project: one picked media item (uri, mime
// type, size in bytes) as handed to filters.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;

public class Item {

    public final Uri uri;
    public final String mimeType;
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** Reads the mime type and size of a returned Uri. */
    public static Item of(Context context, Uri uri) {
        String mime = null;
        long size = -1;
        if ("file".equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        } else {
            try {
                mime = context.getContentResolver().getType(uri);
                Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst() && !cursor.isNull(0)) {
                            size = cursor.getLong(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (RuntimeException ignored) {
                // unknown provider or column: keep what is known
            }
        }
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext != null && ext.length() > 0) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
        }
        return new Item(uri, mime, size);
    }

    public Uri getContentUri() {
        return uri;
    }
}

// Stand-in for the Matisse library's entry point, written for this project: from(activity).choose(types)
// starts the system picker; obtainPathResult turns the returned Uris into readable file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /**
     * Paths of the picked files from the picker's result (data and clipData), after the filters and
     * the maximum count of the last picker started. Uris without a readable file are copied to the cache dir.
     */
    public static List<String> obtainPathResult(Intent data) {
        // Matisse returns a path list written by its own picker activity; this stub reads the Uris
        // in the result and works out their paths here.
        List<String> paths = new ArrayList<String>();
        // A null intent gives an empty list here, while Matisse would throw on it.
        if (data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = appContext();
        for (Uri uri : uris) {
            // Filters and the maximum count are applied only here, after picking, whereas Matisse
            // applies them inside its picker while the user selects.
            if (paths.size() >= SelectionCreator.sMaxSelectable) {
                break;
            }
            if (!accepted(context, uri)) {
                continue;
            }
            String path = toPath(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static boolean accepted(Context context, Uri uri) {
        if (SelectionCreator.sFilters.isEmpty()) {
            return true;
        }
        Item item = Item.of(context, uri);
        for (Filter filter : SelectionCreator.sFilters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                return false;
            }
        }
        return true;
    }

    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (split.length > 1) {
                path = dataColumn(context, table, "_id=?", new String[]{split[1]});
            }
        } else {
            path = dataColumn(context, uri, null, null);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor == null) {
                return null;
            }
            try {
                int index = cursor.getColumnIndex("_data");
                return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String copyToCache(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(context.getCacheDir(), "matisse");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "pick-" + System.currentTimeMillis() + "-" + Math.abs(uri.hashCode())
                + (ext == null ? "" : "." + ext));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            out.delete();
            return null;
        }
    }

    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IllegalStateException("no current Application");
    }
}

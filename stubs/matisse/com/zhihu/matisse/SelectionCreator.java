// Stand-in for the Matisse library's SelectionCreator, written for this project: collects the picking
// options and starts the system's image picker for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** Filters and limit of the last picker started, applied by Matisse.obtainPathResult. */
    static List<Filter> sFilters = new ArrayList<Filter>();
    static int sMaxSelectable = 1;

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<Filter>();
    private int maxSelectable = 1;
    // Options of the library's own gallery screen; the system picker has its own look.
    private int themeId;
    private int orientation;
    private boolean singleMediaType;
    private float thumbnailScale;
    private ImageEngine imageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        filters.add(filter);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.singleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Real Matisse starts its own gallery activity here, driven by the options and image engine
     * set above. This stub instead sends ACTION_PICK or ACTION_GET_CONTENT to the system, and when
     * no app can handle it, it only logs a warning, so the caller gets no result.
     */
    public void forResult(int requestCode) {
        sFilters = new ArrayList<Filter>(filters);
        sMaxSelectable = maxSelectable;

        String[] mimes = new String[mimeTypes.size()];
        boolean allImages = true;
        int i = 0;
        for (MimeType type : mimeTypes) {
            mimes[i++] = type.toString();
            allImages &= type.toString().startsWith("image/");
        }
        String wildcard = allImages ? "image/*" : "*/*";

        Intent intent;
        if (maxSelectable == 1 && allImages) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, wildcard);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(wildcard);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("Matisse", "no app to pick media", e);
        }
    }
}

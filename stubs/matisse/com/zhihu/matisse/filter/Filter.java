// Stand-in for the Matisse library's Filter, written for this project: base of a rule that can refuse
// a picked item of some mime types (applied by Matisse.obtainPathResult).
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** Bytes in a kilobyte, for sizes such as 5 * K * K. */
    public static final int K = 1024;

    /** The mime types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item is refused, or null to accept it. */
    public abstract IncapableCause filter(Context context, Item item);

    /** True if the item's mime type is one of {@link #constraintTypes()}. */
    protected boolean needFiltering(Context context, Item item) {
        Set<MimeType> types = constraintTypes();
        if (types == null || item.mimeType == null) {
            return false;
        }
        for (MimeType type : types) {
            if (type.toString().equalsIgnoreCase(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}

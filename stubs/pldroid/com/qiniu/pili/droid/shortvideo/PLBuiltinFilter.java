// Stand-in for the Qiniu short-video SDK's PLBuiltinFilter, written for this project: a named filter with a preview
// icon path in the app's assets (filters are not applied: there is no GL).
package com.qiniu.pili.droid.shortvideo;

public class PLBuiltinFilter {

    private static final String[] NAMES = {"warm", "cool", "mono", "vivid", "fade"};

    private final String mName;
    private final String mAssetFilePath;

    PLBuiltinFilter(String name, String assetFilePath) {
        mName = name;
        mAssetFilePath = assetFilePath;
    }

    public String getName() {
        return mName;
    }

    public String getAssetFilePath() {
        return mAssetFilePath;
    }

    /** The filters the recorder and the editor offer. */
    static PLBuiltinFilter[] all() {
        PLBuiltinFilter[] filters = new PLBuiltinFilter[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            filters[i] = new PLBuiltinFilter(NAMES[i], "filters/" + NAMES[i] + ".png");
        }
        return filters;
    }
}

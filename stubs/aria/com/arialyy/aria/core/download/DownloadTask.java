// Stand-in for Aria's DownloadTask, written for this project: a finished download (url, file, extend field).
package com.arialyy.aria.core.download;

public class DownloadTask {

    private final String key;
    private final String downloadPath;
    private final String extendField;

    DownloadTask(String key, String downloadPath, String extendField) {
        this.key = key;
        this.downloadPath = downloadPath;
        this.extendField = extendField;
    }

    /** The download url. */
    public String getKey() {
        return key;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getExtendField() {
        return extendField;
    }
}

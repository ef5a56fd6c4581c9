// Stand-in for the Aria downloader's entry point, written for this project: Aria.download(host)
// gives the receiver that registers the host's listener proxy and starts downloads.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public final class Aria {

    private Aria() {
    }

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}

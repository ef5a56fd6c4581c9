// Stand-in for the Qiniu short-video SDK's PLVideoPlayerListener, written for this project: end of the editor's preview.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoPlayerListener {

    void onCompletion();
}

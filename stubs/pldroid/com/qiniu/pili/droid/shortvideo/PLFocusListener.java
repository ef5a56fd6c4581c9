// Stand-in for the Qiniu short-video SDK's PLFocusListener, written for this project: camera focus events.
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {

    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}

// Stand-in for BGAQRCode's ZBarView, written for this project: the QRCodeView used by the scan layout
// (no ZBar decoder; scans nothing).
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

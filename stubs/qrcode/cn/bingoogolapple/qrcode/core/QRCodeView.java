// Stand-in for BGAQRCode's QRCodeView, written for this project: no camera or decoder; a black
// preview area with the scan box on top. Nothing is ever scanned, so the delegate is never called.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stacks a black preview view under a ScanBoxView, both hidden at first, and only toggles their
 * visibility. The flashlight methods have empty bodies, whereas BGAQRCode's turn the camera flash
 * on and off. onDestroy also drops the delegate.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final View preview;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new View(context);
        preview.setBackgroundColor(Color.BLACK);
        preview.setVisibility(INVISIBLE);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(INVISIBLE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Shows the (empty) preview area. */
    public void startCamera() {
        preview.setVisibility(VISIBLE);
    }

    public void stopCamera() {
        stopSpot();
        preview.setVisibility(INVISIBLE);
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void stopSpot() {
        scanBoxView.setVisibility(INVISIBLE);
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}

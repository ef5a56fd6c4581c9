/*
 * Runs a camera QR scanner: zbarview is wired to this activity as its delegate, the camera and
 * spotting start in onStart, the camera stops in onStop and the view is released in onDestroy.
 * onScanQRCodeSuccess prints the result and stops spotting, so spotting only starts again when
 * onStart runs again. Brightness callbacks add or remove a fixed tip on the scan box. The flash
 * button uses its own label as the on/off state.
 */
package com.lk.xuu.ui.main

import android.os.Bundle
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import kotlinx.android.synthetic.main.activity_scan_qr_codr.*

class QrCodeScanActivity : BaseActivity(), QRCodeView.Delegate, View.OnClickListener {

    override fun initToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        zbarview.setDelegate(this)
        tv_flash.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qr_codr
    }

    override fun onStart() {
        super.onStart()
        zbarview.startCamera()
        zbarview.startSpotAndShowRect()
    }

    override fun onStop() {
        zbarview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        println(result)
        zbarview.stopSpot()
    }

    // The tip change is idempotent. When dark, the suffix is added only if it is absent. When
    // bright, everything from the suffix's first occurrence onward is cut, so "Scan" plus the tip
    // goes back to "Scan".
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        var tipText = zbarview.scanBoxView.tipText
        val ambientBrightnessTip = "\n" + "环境过暗，请打开照明灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zbarview.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                zbarview.scanBoxView.tipText = tipText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机失败")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_flash -> {
                // The label doubles as the flashlight state, so this string must match both the
                // label set in the else branch and the layout's initial text, or the first tap
                // closes instead of opens.
                if (tv_flash.text.toString() == "打开照明灯") {
                    zbarview.openFlashlight()
                    tv_flash.text = "关闭照明灯"
                } else {
                    zbarview.closeFlashlight()
                    tv_flash.text = "打开照明灯"
                }
            }
            R.id.iv_close -> {
                finish()
            }
        }
    }
}

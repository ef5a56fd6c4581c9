/*
 * Drives one screen for two flows, registration and password reset, chosen by the int extra that
 * launch stores under OPERATION_TYPE. The getters hand the field texts to RegisterPresenter. Its
 * doReg or setNewPwd is called from the register button after local checks, or from the SMS
 * callback once a code submit completes. Sending a code requests a voice code from SMSSDK and
 * starts a 60-second countdown that disables the send button. mSMSEventHandler reposts each SDK
 * event to the main looper; it is registered in initView and unregistered in onDestroy.
 */
package com.lk.xuu.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.common.UrlConstainer
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.RegisterContract
import com.lk.xuu.ui.mvp.presenter.RegisterPresenter
import kotlinx.android.synthetic.main.activity_reg.*

class RegisterActivity : BasePresenterActivity<RegisterPresenter, RegisterContract.IRegisterView>(),
    RegisterContract.IRegisterView,
    View.OnClickListener {

    // One instance, built with 60000 ms total and 1000 ms ticks, is reused for every send. It is
    // cancelled on a failed code request and in onDestroy.
    private var mCountDownTimer = TimeCount(COUNT_DOWN_TIME, COUNT_DOWN_STEP)

    override fun registerSuccess(userBean: UserBean) {
        finish()
    }


    // These getters read the field text at call time, so the presenter sees whatever is typed when
    // doReg or setNewPwd runs.
    override fun getPhone(): String = et_phone.text.toString()

    override fun getCode(): String = et_code.text.toString()

    override fun getPwd(): String = et_pwd.text.toString()

    override fun getRePwd(): String = et_re_pwd.text.toString()


    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initRegAgreement()
        iv_close.setOnClickListener(this)
        btn_send_code.setOnClickListener(this)
        btn_reg.setOnClickListener(this)
        SMSSDK.registerEventHandler(mSMSEventHandler)

        // Only extras 1 and 2 change the title. A missing extra reads as 0 and leaves the layout's
        // text as it is.
        when {
            intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_REG -> iv_close.text = "注册"
            intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_RESET -> iv_close.text = "密码重置"
        }
    }

    /**
     * 初始化用户协议
     */
    private fun initRegAgreement() {
        // Spans are placed by character offset on a copy of the layout text, so they depend on
        // that wording. The colour span covers offsets 6 to 9 and the click span covers 6 to 10.
        val ssb = SpannableStringBuilder(tv_agreement.text)
        val color = resources.getColor(R.color.colorAccent)
        val colorSpan = ForegroundColorSpan(color)
        ssb.setSpan(colorSpan, 6, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            // Setting highlightColor to transparent hides the tap highlight before the agreement
            // page under baseUrl is opened.
            override fun onClick(widget: View) {
                (widget as TextView).highlightColor = resources.getColor(R.color.transparent)

                BaseWebActivity.launch(this@RegisterActivity, UrlConstainer.baseUrl + "h5/xieyi/registre.jsp",
                    "", false)
            }

            // Overriding updateDrawState keeps the accent colour and removes ClickableSpan's
            // default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }
        ssb.setSpan(clickSpan, 6, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_agreement.text = ssb
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            // The countdown starts only if the phone field passes verifyEditParam. If the SDK call
            // throws, the exception is printed and start is never reached, so the button stays
            // enabled.
            R.id.btn_send_code -> {
                try {
                    if (Utils.verifyEditParam(et_phone)) {
                        SMSSDK.getVoiceVerifyCode("86", et_phone.text.toString())
                        mCountDownTimer.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            R.id.btn_reg -> {
                // A password mismatch is reported before any field verification, and focus moves
                // to the repeat field.
                if (et_pwd.text.toString() != et_re_pwd.text.toString()) {
                    ToastUtils.showShort(R.string.reg_pwd_not_equal)
                    et_re_pwd.requestFocus()
                } else {
                    if (Utils.verifyEditParam(et_phone, et_pwd, et_re_pwd)) {
                        // The presenter call is chosen by the same extra as the title. With
                        // neither value, or with no presenter, nothing is sent.
                        if (intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_REG) {
                            mPresenter?.doReg()
                        } else if (intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_RESET) {
                            mPresenter?.setNewPwd()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the timer first stops onTick from writing to the button after teardown. The
        // SMS handler is unregistered after super.onDestroy.
        mCountDownTimer.cancel()
        super.onDestroy()
        SMSSDK.unregisterEventHandler(mSMSEventHandler)
    }

    private val mSMSEventHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            // Event, result and data are packed into a Message so the callback can be replayed on
            // the main looper, where the toasts and button changes happen.
            val msg = Message()
            msg.arg1 = event
            msg.arg2 = result
            msg.obj = data
            // SMS SDK callbacks arrive off the main thread, so handle them on the main looper
            Handler(Looper.getMainLooper(), Handler.Callback { msg ->
                val event = msg.arg1
                val result = msg.arg2
                // Event 8 takes the same branch as EVENT_GET_VERIFICATION_CODE, and any other
                // event is ignored.
                when (event) {
                    SMSSDK.EVENT_GET_VERIFICATION_CODE, 8 -> {// 获取验证码（短信或语音）
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            ToastUtils.showShort(R.string.reg_send_code_success)
                        } else {
                            ToastUtils.showShort(R.string.reg_send_code_error)
                            // On failure the countdown is cancelled and the button is restored at
                            // once, so the user need not wait out the 60 seconds.
                            mCountDownTimer.cancel()
                            btn_send_code.isEnabled = true
                            btn_send_code.setText(R.string.reg_re_get_code)
                        }
                    }

                    SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE -> {// 验证码验证完毕
                        // A completed code submit runs the same presenter step as the register
                        // button, picked by the operation extra.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            if (intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_REG) {
                                println("zhuce")
                                mPresenter?.doReg()
                            } else if (intent.getIntExtra(OPERATION_TYPE, 0) == OPERATION_TYPE_RESET) {
                                println("wangjimima")
                                mPresenter?.setNewPwd()
                            }
                        } else {
                            ToastUtils.showShort(R.string.reg_verify_error)// 验证码错误
                        }
                    }
                }
                // Returning true marks the message as handled by this callback.
                true
            }).sendMessage(msg)
        }
    }

    // An inner class, so it can reach btn_send_code. onTick keeps the button disabled while time
    // remains, and onFinish re-enables it with the retry label.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            btn_send_code.isEnabled = true
            btn_send_code.setText(R.string.reg_re_get_code)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            btn_send_code.isEnabled = false
            // Integer division truncates, so 59400 ms left shows "59s" and 999 ms shows "0s".
            btn_send_code.text = (millisUntilFinished / 1000).toString() + "s"
        }
    }

    companion object {

        const val COUNT_DOWN_STEP = 1000L
        const val COUNT_DOWN_TIME = 60000L

        private const val OPERATION_TYPE = "operation_type"
        private const val OPERATION_TYPE_REG = 1
        private const val OPERATION_TYPE_RESET = 2

        /**
         * Callers must pass the literal 1 for registration or 2 for reset, since those constants
         * are private. Any other value leaves both the title and the register button inactive.
         */
        fun launch(context: Context, operationType: Int) {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra(OPERATION_TYPE, operationType)
            context.startActivity(intent)
        }
    }
}

/*
 * Screen that binds a phone number to a UserBean passed in through launch. Tapping send requests
 * an SMS code through SMSSDK and starts a 60-second countdown that disables the button. Tapping
 * the bind button checks the fields and submits the code. Results from SMSSDK arrive in
 * mSMSEventHandler, which moves handling to the main looper and, on a verified code, asks the
 * presenter to bind. The view callback bindSuccess then saves the user with the new phone and
 * closes the screen. The handler is registered in onCreate and unregistered in onDestroy.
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
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.View

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.BindPhoneContract
import com.lk.xuu.ui.mvp.presenter.BindPhonePresenter

import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : BasePresenterActivity<BindPhonePresenter, BindPhoneContract.IBindPhoneView>(), BindPhoneContract.IBindPhoneView, View.OnClickListener {

    // There is one timer per activity. It is started on each successful send tap and cancelled
    // after a failed send and in onDestroy.
    private var mCountDownTimer =TimeCount(COUNT_DOWN_TIME, COUNT_DOWN_STEP)

    companion object {
        // A total of 60000 ms stepped by 1000 ms gives roughly one tick per second for one minute.
        const val COUNT_DOWN_TIME = 60000L
        const val COUNT_DOWN_STEP = 1000L
        private const val BUNDLE_USER = "user"
        // The UserBean travels as a Parcelable extra under BUNDLE_USER and is read back by
        // getUserBean.
        fun launch(context: Context, userBean: UserBean) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java).apply {
                putExtra(BUNDLE_USER,userBean)
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_bind_phone
    override fun createPresenter() = BindPhonePresenter()


    /**
     * 实现EventHandler，处理短信验证结果的回调
     */
    private val mSMSEventHandler = object: EventHandler() {
        // Views are touched only inside a Handler bound to the main looper. Event, result and data
        // ride along in the Message's arg1, arg2 and obj.
        override fun afterEvent(event: Int, result: Int, data: Any) {
            val msg = Message()
            msg.arg1 = event
            msg.arg2 = result
            msg.obj = data
            Handler(Looper.getMainLooper(), Handler.Callback { message ->
                val msgEvent = message.arg1
                val msgResult = message.arg2
                // 获取验证码的结果
                when(msgEvent){
                    SMSSDK.EVENT_GET_VERIFICATION_CODE, 8 -> {
                        if(msgResult == SMSSDK.RESULT_COMPLETE){
                            ToastUtils.showShort(R.string.reg_send_code_success)
                        } else {
                            ToastUtils.showShort(R.string.reg_send_code_error)
                            // After a failed send, the countdown is stopped and the button is
                            // re-enabled, so the user can retry at once instead of waiting out the
                            // minute.
                            mCountDownTimer.cancel()
                            findViewById<AppCompatButton>(R.id.btn_send_code).isEnabled = true
                            findViewById<AppCompatButton>(R.id.btn_send_code).setText(R.string.reg_re_get_code)
                        }
                    }
                    // 提交验证码成功，处理业务逻辑
                    SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE -> {
                        if(msgResult == SMSSDK.RESULT_COMPLETE){
                         // Only a verified code reaches the presenter. A wrong code just shows a
                         // toast and leaves the form unchanged.
                         mPresenter?.bindPhone()
                        } else {
                            ToastUtils.showShort(R.string.reg_verify_error)
                        }
                    }
                }
                // Returning true marks the message as handled.
                true
            }).sendMessage(msg)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SMSSDK.registerEventHandler(mSMSEventHandler)
        findViewById<AppCompatTextView>(R.id.iv_close).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_send_code).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_reg).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.btn_reg -> {
                // Submitting requires the fields to pass verifyEditParam and the two password
                // entries to match. Only then is the code sent to SMSSDK for checking, and the
                // outcome arrives in mSMSEventHandler.
                if(Utils.verifyEditParam(et_phone,et_code,et_pwd,et_re_pwd)){
                    if(et_pwd.text.toString() == et_re_pwd.text.toString()) {
                        // Uses the same "86" country code as the request made in the btn_send_code
                        // branch.
                        SMSSDK.submitVerificationCode("86", et_phone.text.toString(), et_code.text.toString())
                    } else {
                        ToastUtils.showShort(R.string.reg_pwd_not_equal)
                    }
                }
            }
            R.id.btn_send_code -> {
                // Any exception from the SMS request is printed and swallowed. In that case the
                // countdown is never started, because start comes after the request.
                try {
                    if (Utils.verifyEditParam(et_phone)) {
                        SMSSDK.getVerificationCode("86", et_phone.text.toString())
                        mCountDownTimer.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getPhone() = et_phone.text.toString()

    override fun getPwd() = et_pwd.text.toString()

    override fun getCode() = et_code.text.toString()

    override fun getUserBean(): UserBean {
       return intent.getParcelableExtra(BUNDLE_USER)
    }

    override fun bindSuccess() {
        // Only the phone field is changed; the rest of the user comes from the launch extra.
        val user = getUserBean().apply {
            phone = getPhone()
        }
        UserManager.getInstance().setCurrentUser(user)
        finish()
    }

    override fun onDestroy() {
        // Cancelling here keeps onTick and onFinish from touching the button after the activity is
        // gone.
        mCountDownTimer.cancel()
        super.onDestroy()
        /**
         * 注销回调接口注册
         */
        SMSSDK.unregisterEventHandler(mSMSEventHandler)
    }

    // Drives the send button: disabled with a seconds label while counting, then re-enabled with
    // the retry text when finished.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            btn_send_code.isEnabled = true
            btn_send_code.setText(R.string.reg_re_get_code)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            btn_send_code.isEnabled = false
            // Integer division truncates, so 42700 ms left shows "42s".
            btn_send_code.text = (millisUntilFinished / 1000).toString() + "s"
        }
    }

}

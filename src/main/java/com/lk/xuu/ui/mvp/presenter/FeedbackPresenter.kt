/*
 * Submits user feedback: the message and phone come from the view, and app and device details are
 * packed into a JSON string sent alongside them. On success the server's returned text is shown as
 * a toast before commitSuccess is called.
 */
package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.FeedbackContract
import com.lk.xuu.ui.mvp.model.impl.FeedbackModel
import org.json.JSONObject

class FeedbackPresenter : BasePresenter<FeedbackContract.IFeedbackView>(),
        FeedbackContract.IFeedbackPresenter {

    private val model: FeedbackModel = FeedbackModel()

    override fun commit() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                ToastUtils.showShort(data);
                view.commitSuccess()
            }
        }
        // Device info is gathered at submit time and sent as one JSON string in the third
        // argument, so new fields belong here rather than in the model call.
        val jsonObject = JSONObject()
        jsonObject.put("AppVersionCode", AppUtils.getAppVersionCode())
        jsonObject.put("AppVersionName", AppUtils.getAppVersionName())
        jsonObject.put("SDKVersionCode", DeviceUtils.getSDKVersionCode())
        jsonObject.put("SDKVersionName", DeviceUtils.getSDKVersionName())
        jsonObject.put("SupportABI", DeviceUtils.getABIs())
        model.commitFeedback(view.getContent(), view.getPhone(), jsonObject.toString(), observer)
        addDisposable(observer)
    }

}

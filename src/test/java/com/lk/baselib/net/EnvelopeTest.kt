/*
 * Checks the rule every request rests on: RxSchedulers.io_main() unwraps a BaseBean, and
 * RxObserver and RxPageListObserver turn its result, or an error, into the view's states and
 * toasts. Each test builds an Observable of an envelope or an error. request() composes it,
 * subscribes an observer, and pumps Robolectric's main looper until that observer disposes itself.
 * The ListView records each view call in order; it is reached through the presenter the observers
 * are built with. The tests compare those records, the observer's fields and the latest toast.
 */
package com.lk.baselib.net

import android.os.Looper
import com.google.gson.JsonParseException
import com.lk.baselib.R
import com.lk.baselib.application.AppContext
import com.lk.baselib.bean.BaseBean
import com.lk.baselib.net.callback.RxFunction
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IListDataView
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * The envelope rule every request rests on: RxSchedulers.io_main() unwraps BaseBean, and the
 * observers turn failures into the view's states and toasts.
 */
@RunWith(RobolectricTestRunner::class)
class EnvelopeTest {

    /** A list view that records what it is told. */
    class ListView : IListDataView<String> {
        /**
         * Names of the view calls in the order they came; tests compare the whole list, so an
         * extra or a missing call fails them.
         */
        val calls = mutableListOf<String>()
        var received: List<String>? = null
        override fun getPage() = 1
        override fun setData(data: List<String>) { received = data }
        override fun showContent() { calls += "content" }
        override fun showFail(msg: String) { calls += "fail:$msg" }
        override fun showError() { calls += "error" }
        override fun showEmpty() { calls += "empty" }
        override fun showLoading(msg: String) { calls += "loading" }
        override fun hideLoading() { calls += "hide" }
    }

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty view and a
     * presenter attached to it.
     */
    private val view = ListView()
    private val presenter = BasePresenter<ListView>().apply { attachView(this@EnvelopeTest.view) }

    /**
     * The tests show result 0 handing message on as the data, and result 1 failing with content as
     * the toast text.
     */
    private fun <T> envelope(result: Int, content: String, message: T) = Observable.just(BaseBean(result, content, message))

    /** Runs the request to its end: io thread first, then the main looper. */
    private fun <T> request(source: Observable<BaseBean<T>>, observer: io.reactivex.observers.DisposableObserver<T>) {
        source.compose(RxSchedulers.io_main()).subscribe(observer)
        val end = System.currentTimeMillis() + 5000
        // The loop stops once the observer disposes itself, which each observer here does from its
        // own overrides, or after 5000 ms; idling the main looper runs what the io thread posts
        // back. A timeout doesn't throw, so a stuck request shows up as failed assertions.
        while (!observer.isDisposed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Each override calls super first, so RxObserver's view and toast handling has run before
     * dispose() ends the wait in request().
     */
    private inner class Recorder : RxObserver<String>(presenter) {
        var success: String? = null
        override fun onSuccess(data: String) { success = data }
        override fun onComplete() { super.onComplete(); dispose() }
        override fun onError(t: Throwable) { super.onError(t); dispose() }
    }

    private fun string(resId: Int) = AppContext.getContext().getString(resId)

    @Test
    fun resultZeroHandsTheMessageToTheObserverAndClosesLoading() {
        val observer = Recorder()
        request(envelope(0, "", "payload"), observer)
        assertEquals("payload", observer.success)
        assertEquals(listOf("loading", "hide"), view.calls)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun nonZeroResultReachesTheFailPathWithContent() {
        val observer = Recorder()
        // With result 1 the message is dropped: onSuccess is never called and only content is
        // toasted.
        request(envelope(1, "密码错误", "ignored"), observer)
        assertNull(observer.success)
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("loading", "hide"), view.calls)
    }

    @Test
    fun chainedRequestAfterAFailedFirstShowsTheFirstsContent() {
        // The first envelope fails, so the result of RxFunction's next request never reaches
        // onSuccess, and the toast carries the first envelope's content.
        val chain = envelope(1, "上传凭证已失效", "").flatMap(object : RxFunction<String, String>() {
            override fun doOnNextRequest() = envelope(0, "", "next")
        })
        val observer = Recorder()
        request(chain, observer)
        assertNull(observer.success)
        assertEquals("上传凭证已失效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkAndParseFailuresToastTheirCodesMessages() {
        // Each error paired with the string its toast must show; IllegalStateException matches
        // none of the specific cases and gets the unknown-error text.
        val cases = mapOf(
                ConnectException() to R.string.net_connect_error,
                SocketTimeoutException() to R.string.net_request_timeout,
                JsonParseException("bad") to R.string.net_parse_error,
                IllegalStateException() to R.string.net_unknown_error)
        for ((error, message) in cases) {
            val observer = Recorder()
            request(Observable.error<BaseBean<String>>(error), observer)
            assertNull(observer.success)
            assertEquals(string(message), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun tokenExpiryGoesToOnFailAndShowsNoOtherToast() {
        var failed: String? = null
        val observer = object : RxObserver<String>(presenter) {
            override fun onSuccess(data: String) {}
            override fun onFail(errorCode: Int, errorMsg: String) { failed = "$errorCode:$errorMsg" }
            override fun onError(t: Throwable) { super.onError(t); dispose() }
        }
        // This error is expected to reach onFail with REQUEST_ERROR as code and to show no toast
        // at all, unlike the other failures.
        request(Observable.error<BaseBean<String>>(ApiException(NetConfig.TOKEN_EXPIRED_STR)), observer)
        assertEquals("${NetConfig.REQUEST_ERROR}:${NetConfig.TOKEN_EXPIRED_STR}", failed)
        assertTrue(ShadowToast.shownToastCount() == 0)
    }

    @Test
    fun pageListObserverShowsContentFailOrError() {
        fun pageObserver() = object : RxPageListObserver<String>(presenter) {
            override fun onSuccess(data: List<String>) {}
            override fun onNext(data: List<String>) { super.onNext(data); dispose() }
            override fun onError(t: Throwable) { super.onError(t); dispose() }
        }
        request(envelope(0, "", listOf("a", "b")), pageObserver())
        assertEquals(listOf("a", "b"), view.received)
        request(envelope(1, "没有更多", emptyList<String>()), pageObserver())
        request(Observable.error<BaseBean<List<String>>>(ConnectException()), pageObserver())
        // Success gives content then hide; result 1 gives fail with the envelope's content, then
        // hide; ConnectException gives error with no hide. None records loading.
        assertEquals(listOf("content", "hide", "fail:没有更多", "hide", "error"), view.calls)
    }
}

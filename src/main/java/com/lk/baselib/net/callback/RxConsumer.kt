/*
 * Splits a BaseBean by its status: REQUEST_SUCCESS (0) sends info to onSuccess, and any other
 * status sends content to onFail.
 */
package com.lk.baselib.net.callback

import com.lk.baselib.bean.BaseBean
import com.lk.baselib.net.NetConfig
import io.reactivex.functions.Consumer

abstract class RxConsumer<T> : Consumer<BaseBean<T>> {
	override fun accept(bean: BaseBean<T>) {
		if (bean.status==NetConfig.REQUEST_SUCCESS){
			onSuccess(bean.info)
		}else{
			onFail(bean.content)
		}
	}
	
	protected abstract  fun onFail(errorMsg:String)
	
	protected abstract  fun onSuccess(data:T)
}

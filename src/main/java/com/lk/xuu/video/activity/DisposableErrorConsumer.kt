package com.lk.xuu.video.activity

import io.reactivex.functions.Consumer

/**
 * 出错时打印异常堆栈
 */
internal val DisposableErrorConsumer = Consumer<Throwable> { it.printStackTrace() }

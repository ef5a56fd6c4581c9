package com.lk.xuu.ui.tab4

import io.reactivex.functions.Consumer

// Swallows errors from the event bus subscription
object ErrorIgnoringConsumer : Consumer<Throwable> {
    /**
     * Empty body: every Throwable passed in is dropped without logging.
     */
    override fun accept(t: Throwable) {

    }
}

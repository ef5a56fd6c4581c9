/*
 * Runs the doVisibility of each SectionVisibility it receives, as one shared instance with no
 * state.
 */
package com.lk.xuu.video.activity

import com.lk.xuu.video.view.SectionVisibility

import io.reactivex.functions.Consumer

object SectionVisibilityConsumer : Consumer<SectionVisibility> {
    override fun accept(sectionVisibility: SectionVisibility) {
        sectionVisibility.doVisibility()
    }
}

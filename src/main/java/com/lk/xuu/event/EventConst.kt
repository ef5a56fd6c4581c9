/*
 * Holds string keys for events. MINE_INFO_CHANGED marks a change to the current user's own info.
 */
package com.lk.xuu.event

object EventConst {

    /**
     * “我”的信息更新
     */
    const val MINE_INFO_CHANGED = "1"


}

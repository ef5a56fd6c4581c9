/*
 * Stateless shared click handler that cancels whichever dialog delivered the click.
 */
package com.lk.xuu.video.activity

import android.content.DialogInterface

object TextDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}

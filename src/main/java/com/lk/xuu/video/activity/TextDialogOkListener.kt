/*
 * Dialog confirm handler that copies the EditText's current text into the PLTextView; textView
 * must be non-null at click time, or the !! assertion throws.
 */
package com.lk.xuu.video.activity

import android.content.DialogInterface
import android.widget.EditText

import com.qiniu.pili.droid.shortvideo.PLTextView

internal class TextDialogOkListener internal constructor(private val textView: PLTextView?, private val edit: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        textView!!.text = edit.text
    }
}

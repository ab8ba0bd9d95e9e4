/*
 * Dialog button listener that cancels its dialog; because it keeps no state, callers share the one
 * CANCEL instance.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    companion object {
        val CANCEL = CancelClickListener()
    }
}

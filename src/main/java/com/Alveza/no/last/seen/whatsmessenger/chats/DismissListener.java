/*
 * A shared, stateless button listener that cancels the dialog it is attached to, used as the
 * delete dialog's No button.
 */
package com.Alveza.no.last.seen.whatsmessenger.chats;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

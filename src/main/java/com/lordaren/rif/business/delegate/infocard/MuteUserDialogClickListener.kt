/*
 * Positive-button listener for the mute-failure dialog, and its click does nothing.
 */
package com.lordaren.rif.business.delegate.infocard

import android.view.View

object MuteUserDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

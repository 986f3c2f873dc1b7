/*
 * Positive-button listener for the kick-failure dialog, and its click does nothing.
 */
package com.lordaren.rif.business.delegate.infocard

import android.view.View

object KickUserDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

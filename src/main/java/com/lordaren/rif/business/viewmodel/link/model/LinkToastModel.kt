/*
 * Holds a dialog status and toast text, where a nonzero string resource wins over the literal
 * contentStr.
 */
package com.lordaren.rif.business.viewmodel.link.model

import android.content.Context

import androidx.annotation.StringRes

class LinkToastModel (
    @AnchorLinkDialogStatus
    var status: Int,
    @StringRes var contentRes: Int = 0,
    var contentStr: String = ""
) {
    fun getContent(context: Context) : String {
        return if (contentRes == 0) contentStr else context.getString(contentRes)
    }
}

/*
 * Holds a toast's status and its text, given either as a string resource or as a literal string.
 */
package com.lordaren.rif.business.viewmodel.pk.model

import android.content.Context
import androidx.annotation.StringRes

/**
 * pk toast model
 */
class PKToastModel(
    var status: Int,
    @StringRes var contentRes: Int = 0,
    var contentStr: String = ""
) {

    /**
     * A non-zero resource id takes priority; an id of 0 means no resource, so contentStr is
     * returned as it is.
     */
    fun getContent(context: Context): String {
        return if (contentRes == 0) contentStr else context.getString(contentRes)
    }
}

/*
 * Mutable settings for a tip popup's text, colour, size and position relative to an anchor view.
 */
package com.lordaren.rif.client.core.create.home.model.bean

import android.view.View

import androidx.annotation.ColorInt

class CoverTipPopInfo {

    var popWith = 0
    var arrowOffset = 0
    var popContent: String? = null

    @ColorInt
    var popBgColor = 0
    var popXOffset = 0
    var popYOffset = 0
    var anchorView: View? = null

}

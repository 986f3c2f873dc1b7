package com.lordaren.rif.widget.rtf.loader

import android.graphics.drawable.Drawable

/**
 * A background to show behind a rich text: a url, a file path, a drawable or a drawable resource
 * (0: none), with the placeholder shown while nothing else is.
 */
interface BgDataProvider {
    val backgroundDrawable: Drawable?
    val backgroundPath: String?
    val backgroundResId: Int
    val backgroundUrl: String?
    val bgPlaceholderResId: Int
}

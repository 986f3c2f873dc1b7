/*
 * Describes one ad image by its dimensions and URL.
 */
package dalsanex.ixrovik.commonlib.advert.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * Width and height are compared as a "widthxheight" string against the screen size.
 */
data class KGAdPhotoInfo(
        val width: String? = null,
        val height: String? = null,
        val url: String? = null): BaseModel()

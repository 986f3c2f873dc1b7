/*
 * Holds the picture url for an ad fill entry, null by default.
 */
package dalsanex.ixrovik.commonlib.advert.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class KGAdFillInfoPic(
    val url: String? = null,
) : BaseModel() {
}

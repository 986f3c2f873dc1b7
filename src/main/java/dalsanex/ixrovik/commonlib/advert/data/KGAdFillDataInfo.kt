/*
 * Wraps an optional, mutable list of ad fill entries, defaulting to null.
 */
package dalsanex.ixrovik.commonlib.advert.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class KGAdFillDataInfo(
    val advertList: MutableList<KGAdFillInfo>? = null
) : BaseModel()

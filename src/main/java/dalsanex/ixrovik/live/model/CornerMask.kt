/*
 * Holds two nullable corner strings; data-class equality compares only topLeft.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class CornerMask(
        var topLeft: String? = null
) : BaseModel() {
    var bottomLeft: String? = null
}

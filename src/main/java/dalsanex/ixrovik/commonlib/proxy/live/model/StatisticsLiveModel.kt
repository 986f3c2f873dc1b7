/*
 * Describes one live statistics event as mutable nullable fields, with anchorId defaulting to 0.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * Only pageName is a constructor property, so equals, hashCode, toString and copy ignore the
 * fields declared in the body.
 */
data class StatisticsLiveModel(var pageName: String? = null) : BaseModel() {
    var mainModuleName: String? = null
    var subModuleName: String? = null
    var operation: String? = null
    var fieldMap: Map<String, String>? = null
    var roomId: String? = null
    var showId: String? = null
    var anchorId: Long = 0
}

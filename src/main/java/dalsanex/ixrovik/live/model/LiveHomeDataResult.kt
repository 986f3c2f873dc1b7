/*
 * Wraps one home page load and flags whether it was a load-more or a forced refresh.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveHomeDataResult(
    var isLoadMore: Boolean = false
) : BaseModel() {
    var data: LiveHomeData? = null
    var forceRefresh = false // 换一批
}

/*
 * Wraps a payload of type T with refresh, load-more and has-more paging flags.
 */
package dalsanex.ixrovik.live.model

import java.io.Serializable

data class LiveCommonData<T>(
    var data: T? = null,
    var isRefresh: Boolean = false,
    var isLoadMore: Boolean = false,
    var hasMore: Boolean = false,
    var focusRefreshComplete: Boolean = false // 关注列表刷新完成
) : Serializable

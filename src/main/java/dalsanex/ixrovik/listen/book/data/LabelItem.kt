package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 兴趣标签：srcEntityId 是标签 id，follow 为 1 表示已关注
 */
data class LabelItem(
    var srcEntityId: Long = 0,
    var name: String? = null,
    var follow: Int = 0
) : BaseModel()

package dalsanex.ixrovik.listen.usercenter.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 兴趣内容的一组：标题和可选内容（书籍、专辑等）
 */
data class InterestModule(
    var title: String? = null,
    var list: List<InterestItem>? = null
) : BaseModel() {

    /**
     * 一个可选内容：type 是内容类型，id 是内容 id
     */
    data class InterestItem(
        @JvmField var id: Long = 0,
        @JvmField var type: Int = 0,
        var name: String? = null
    ) : BaseModel()
}

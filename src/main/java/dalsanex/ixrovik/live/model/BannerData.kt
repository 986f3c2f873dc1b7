package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * @des 轮播图
 */
data class BannerData(
        var bannerId: Long = 0
) : BaseModel() {
    /**
     * Only bannerId is in the constructor, so equals, hashCode, copy and toString ignore these
     * body fields.
     */
    var picUrl: String? = null // 图片链接
    var jumpType: Int = 0 // 跳转类型
    var target: String? = null // 跳转目标
    var title: String? = null // 标题
    var desc: String? = null // 副标题（描述）
}

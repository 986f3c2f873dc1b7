/*
 * Carries one mine page asset; the constructor's optional text around the count lands in the two
 * prefix fields.
 */
package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 我的页资产项：类型（0 成长值、1 特权、2 优惠券）、标题、数值及数值前后的文字
 */
class ListenAssetsInfo(
    val assetsType: Int,
    val assetsTitle: String?,
    val assetsCount: Int,
    start: String? = null,
    end: String? = null
) : BaseModel() {
    val startPrefix: String? = start
    val endPrefix: String? = end
}

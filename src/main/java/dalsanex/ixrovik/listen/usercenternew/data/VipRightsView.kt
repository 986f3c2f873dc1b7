package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 特权模块
 */
data class VipRightsView(
    val vipBenefits: List<String>? = null,              // vip特权
    val experienceCardBenefits: List<String>? = null    // 体验卡特权
): BaseModel()

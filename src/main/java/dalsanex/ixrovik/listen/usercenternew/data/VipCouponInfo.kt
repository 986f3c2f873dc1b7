package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 会员优惠券
 */
data class VipCouponInfo(
    val vipCouponCount: Int = 0,    // 可用
    val allVipCouponCount: Int = 0, // 总数
): BaseModel()

package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * VIP等级依据
 */
data class VipLevel(
    val points: Int = 0,         // 当前经验值
    val privilege: Int = 0,      // 当前等级
    val nextPrivilege: Int = 0   // 下一等级
): BaseModel()

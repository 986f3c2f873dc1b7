/*
 * Base for animation entries, holding the business type and the sort keys that AnimComparator
 * reads.
 */
package com.lordaren.rif.business.module.anim.model

abstract class AnimModel(
    val bizType: Int
) : Comparable<AnimModel> {

    // 业务优先级，数值越大越靠前
    var bizPriority: Int = 0

    // 是否是主动画，主动画排在最前面
    var isMaster: Boolean = false

    // 最大尺寸
    var maxSize: Int = 0
}

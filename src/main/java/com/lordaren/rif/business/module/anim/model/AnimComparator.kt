/*
 * Sorts AnimModel instances so master animations come first, then higher bizPriority, then the
 * models' own compareTo order; nulls go last.
 */
package com.lordaren.rif.business.module.anim.model

object AnimComparator : Comparator<AnimModel> {

    /**
     * 主动画排在前面，其次优先级高的排在前面，如果优先级相同，按照 AnimModel 自身的 compareTo 排序；null 排在最后
     */
    override fun compare(o1: AnimModel?, o2: AnimModel?): Int {
        if (o1 != null && o2 != null) {
            if (o1.isMaster != o2.isMaster) {
                return if (o1.isMaster) -1 else 1
            } else {
                return if (o1.bizPriority == o2.bizPriority) {
                    o1.compareTo(o2)
                } else {
                    // Example: o1 has priority 5 and o2 has priority 3, giving 3 - 5 = -2, so o1
                    // sorts first.
                    o2.bizPriority - o1.bizPriority
                }
            }
        } else if (o1 == null && o2 == null) {
            return 0
        } else if (o1 != null) {
            return -1
        }
        return 1
    }
}

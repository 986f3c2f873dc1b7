/*
 * Orders pendants by descending priority, with nulls first: priorities 5 and 2 give 2 - 5 = -3, so
 * 5 sorts first.
 */
package com.lordaren.rif.business.module.pendant.model

/**
 * 挂件元素优先级比较器
 */
object NativePendantComparator : Comparator<NativePendantModel> {

    override fun compare(o1: NativePendantModel?, o2: NativePendantModel?): Int =
        if (o1 == null && o2 == null) 0
        else if (o1 == null) -1
        else if (o2 == null) 1
        else o2.priority - o1.priority
}

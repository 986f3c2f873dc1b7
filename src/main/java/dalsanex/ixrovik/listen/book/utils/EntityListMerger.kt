package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo

/**
 * A module's entities after a swap ("换一换"): the swapped-in entities take the first [count]
 * places (the page the module shows), the module's entities after that page stay behind them.
 * Without swapped-in entities the module keeps its own.
 */
object EntityListMerger {
    @JvmStatic
    fun merge(newList: List<CommonModuleEntityInfo>?, oldList: List<CommonModuleEntityInfo>?, count: Int): MutableList<CommonModuleEntityInfo>? {
        if (newList.isNullOrEmpty()) return oldList?.toMutableList()
        return (newList.take(count) + oldList.orEmpty().drop(count)).toMutableList()
    }
}

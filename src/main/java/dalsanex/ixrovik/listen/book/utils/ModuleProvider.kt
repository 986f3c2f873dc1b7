package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.book.controller.helper.ColumnHelper
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo

/**
 * What the [ModuleChangeManager] of a feed of [T] rows swaps by: how many entities one page of a
 * module shows (by its first module's style, [ColumnHelper.resolveIndex]).
 */
class ModuleProvider<T>(val manager: ModuleChangeManager) {

    fun pageSize(info: CommonModuleGroupInfo): Int {
        val item = info.moduleList.firstOrNull() ?: return 0
        return ColumnHelper.resolveIndex(AppContextHolder.getContext(), item, true)
    }
}

package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import java.util.Collections

/**
 * The swap ("换一换") of a module the app turns itself: a module with more entities than one
 * page (its [ModuleProvider] says how many) shows its next page, the entities it showed going to
 * the end, in place in the module's list. [adapter] is the feed the module heads.
 */
class ModuleChangeManager(val adapter: ChannelPageFeedListAdapter) {

    /** Told of each swap made. */
    fun interface ChangeCallback {
        fun onModuleChanged(info: CommonModuleGroupInfo)
    }

    private var provider: ModuleProvider<PageEntityItemInfo>? = null
    private var callback: ChangeCallback? = null

    fun setProvider(provider: ModuleProvider<PageEntityItemInfo>?) {
        this.provider = provider
    }

    fun setCallback(callback: ChangeCallback?) {
        this.callback = callback
    }

    fun canChange(info: CommonModuleGroupInfo): Boolean {
        val size = info.moduleList.firstOrNull()?.entityList?.size ?: 0
        val page = provider?.pageSize(info) ?: return false
        return page in 1 until size
    }

    fun changeModule(info: CommonModuleGroupInfo) {
        if (!canChange(info)) return
        val entities = info.moduleList.first().entityList ?: return
        Collections.rotate(entities, -(provider?.pageSize(info) ?: return))
        callback?.onModuleChanged(info)
    }
}

/*
 * Holds the editable list of creation pages taken from a wrapped IPageRegistry, and is itself a
 * registry that forwards createPageList to it. createPages fills the list from the registry and
 * records the titles. setCreateList, addCreateInfo, removeCreateInfo and clearAll change it under
 * the instance lock, while setPageAccessible and getCreatePageList read it without locking. After
 * createPages, the stored list is the very object the registry returned, so with
 * CreateLivePageProvider, edits here and that provider's next rebuild affect each other.
 */
package com.lordaren.rif.client.core.create.home.model.pageinfo

import android.content.Context
import androidx.fragment.app.Fragment
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo
import com.lordaren.rif.service.log.Logger

/**
 * 开播页面列表数据的存储类
 */
class CreatePageStore(
    private val pageRegistry: IPageRegistry
) : IPageRegistry {

    companion object {
        const val TAG = "CreatePageStore"
    }

    @JvmField
    var createPageInfoList: MutableList<CreatePageInfo>? = mutableListOf()

    /**
     * Filled only by createPages, so later add, remove or clear calls leave these titles out of
     * step with the pages.
     */
    private var pageTitleList: MutableList<String?>? = mutableListOf()

    @Synchronized
    fun setCreateList(createPageList: ArrayList<CreatePageInfo>?, clearHistory: Boolean = true) {
        // With clearHistory false the entries are appended, so passing the same list twice
        // duplicates every page.
        if (clearHistory) {
            createPageInfoList?.clear()
        }

        if (createPageList != null) {
            createPageInfoList?.addAll(createPageList)
        }

    }

    @Synchronized
    fun addCreateInfo(createPageInfo: CreatePageInfo) {
        createPageInfoList?.add(createPageInfo)
    }

    @Synchronized
    fun removeCreateInfo(createPageInfo: CreatePageInfo) {
        createPageInfoList?.remove(createPageInfo)
    }

    @Synchronized
    fun clearAll() {
        createPageInfoList?.clear()
    }

    /**
     * 设置第一个 fragment 类型为 T 的页面是否可用
     */
    inline fun <reified T : Fragment> setPageAccessible(access: Boolean) {
        // Only the first match changes, and matching is exact class equality, so a subclass of T
        // is skipped; if no page has T, nothing happens.
        createPageInfoList?.firstOrNull {
            it.fragmentClazz == T::class.java
        }?.accessible = access
    }

    fun getCreatePageList(): ArrayList<CreatePageInfo>? {
        // The safe cast gives null when the field is null or holds a list that is not an
        // ArrayList; otherwise the stored list itself is returned, not a copy.
        @Suppress("UNCHECKED_CAST")
        val temp = createPageInfoList as? ArrayList<CreatePageInfo>
        Logger.info(
            TAG,
            "[getCreatePageList] list:${temp?.size} this:$this"
        )

        return temp
    }

    /**
     * 创建页面列表
     */
    fun createPages(context: Context) {
        val temp = pageRegistry.createPageList(context)
        // Replaces the reference rather than copying, so a list obtained earlier from
        // getCreatePageList no longer reflects later edits.
        createPageInfoList = temp

        Logger.info(
            TAG,
            "[createPages] list:${createPageInfoList?.size} this:$this"
        )

        pageTitleList = createPageInfoList?.map {
            it.title
        }?.toMutableList()
    }

    /**
     * Builds a fresh list from the wrapped registry without touching the stored one.
     */
    override fun createPageList(context: Context): ArrayList<CreatePageInfo> {
        return pageRegistry.createPageList(context)
    }

}

/*
 * Feeds a ViewPager2 from its own mutable copy of the pages, keyed by each page's pageId so that a
 * fragment follows its page rather than its position. updatePages swaps the list in place and
 * notifies only when the count or ID order differs.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * SVIP 页签 Fragment 适配器
 *
 * 通过 FragmentStateAdapter 管理 ViewPager2 中的页签内容，
 * 支持 Tab 数据动态刷新（[updatePages]）。
 */
class SvipTabPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    pages: List<SvipTabPage>
) : FragmentStateAdapter(fm, lifecycle) {

    private val pages = pages.toMutableList()

    override fun getItemCount(): Int = pages.size

    /**
     * FragmentStateAdapter matches saved fragments to these IDs, so containsItem must answer for
     * exactly the same pageId set.
     */
    override fun getItemId(position: Int): Long = pages[position].pageId

    override fun containsItem(itemId: Long): Boolean = pages.any { it.pageId == itemId }

    fun indexOfItemId(itemId: Long): Int = pages.indexOfFirst { it.pageId == itemId }

    fun getItemIdAt(position: Int): Long? = pages.getOrNull(position)?.pageId

    /**
     * 判断新页签列表的数量或 ID 顺序是否与当前不同。
     */
    fun isPagesChanged(newPages: List<SvipTabPage>): Boolean {
        if (pages.size != newPages.size) return true
        return pages.indices.any { pages[it].pageId != newPages[it].pageId }
    }

    /**
     * 更新页签列表数据，返回是否发生变化；发生变化时调用 notifyDataSetChanged()。
     */
    fun updatePages(newPages: List<SvipTabPage>): Boolean {
        // Compared before clearing, since afterwards pages already equals newPages. Same IDs in
        // the same order replace the list without a notify, so fragments already created are kept.
        val changed = isPagesChanged(newPages)
        pages.clear()
        pages.addAll(newPages)
        if (changed) notifyDataSetChanged()
        return changed
    }

    override fun createFragment(position: Int): Fragment = pages[position].createFragment()
}

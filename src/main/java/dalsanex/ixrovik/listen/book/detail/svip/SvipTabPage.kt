package dalsanex.ixrovik.listen.book.detail.svip

import androidx.fragment.app.Fragment

/** One page of the SVIP detail's tabs: its fixed id (privilege 0, detail 1, comment 2) and its fragment. */
interface SvipTabPage {
    val pageId: Long

    fun createFragment(): Fragment
}

/** A tab whose fragment the page keeps and hands back on each reload. */
class SvipTabItem(val id: Long, private val fragment: Fragment) : SvipTabPage {
    override val pageId: Long get() = id

    override fun createFragment(): Fragment = fragment
}

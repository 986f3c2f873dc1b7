package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem
import dalsanex.ixrovik.listen.book.ui.adapter.BigPicAdapter
import dalsanex.ixrovik.listen.databinding.LayoutListenBarNovelBigPicBinding
import trace.TraceContext

/**
 * The big-picture cards of the novel channel ([BigPicAdapter]): a module's entities as one row of
 * cards that snaps card by card. The view hides when the module has no entity.
 */
class NovelBigPicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = LayoutListenBarNovelBigPicBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = BigPicAdapter()

    init {
        binding.bigPicRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.bigPicRecyclerView.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(binding.bigPicRecyclerView)
        visibility = GONE
    }

    fun setTraceContext(traceContext: TraceContext?) {
        adapter.traceContext = traceContext
    }

    fun setIsNestedScrollingEnabled(enabled: Boolean) {
        binding.bigPicRecyclerView.isNestedScrollingEnabled = enabled
    }

    /** The module [item]'s [entityList] as cards; [pageIndex] is where the module stands on its page. */
    fun setData(item: CommonModuleGroupItem?, entityList: List<CommonModuleEntityInfo>?, pageIndex: Int) {
        visibility = if (item == null || entityList.isNullOrEmpty()) GONE else VISIBLE
        adapter.setModuleId(item?.id ?: 0L)
        adapter.sourceName = item?.title
        adapter.pageIndex = pageIndex
        adapter.setDataList(entityList)
    }
}

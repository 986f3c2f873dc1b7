/*
 * Shows one module of a feed from an inflated layout holding a title row, a list and a swap row.
 * The caller first binds an adapter, layout manager and item cap through bindAdapter, then chains
 * setters that each return the view. setData hands the capped list to that adapter, so a list sent
 * before an adapter is bound goes nowhere. setData also records whether exposure is reported,
 * which reportData reads later, so setData must come first for that flag to count.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.databinding.ListenItemCommonFeedModuleBinding
import jump.ActionRouter
import report.ExposureReporter

/**
 * A feed module: its title row with the "more" entrance, and its entities in the list below,
 * through the adapter and layout manager the feed binds. At most maxCount entities show.
 */
class CommonFeedModuleView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val binding = ListenItemCommonFeedModuleBinding.inflate(LayoutInflater.from(context), this, true)
    private var adapter: BaseSimpleRecyclerAdapter<T>? = null
    /**
     * Until bindAdapter sets a cap, no entities are cut off.
     */
    private var maxCount = Int.MAX_VALUE
    private var handleExposure = true
    private var modulePos = 0

    init {
        orientation = VERTICAL
    }

    /**
     * The cap given here bounds each later setData; calling this again replaces both the adapter
     * and the cap.
     */
    fun bindAdapter(adapter: BaseSimpleRecyclerAdapter<T>, layoutManager: RecyclerView.LayoutManager, maxCount: Int) {
        this.adapter = adapter
        this.maxCount = maxCount
        binding.listenBarPublishView.layoutManager = layoutManager
        binding.listenBarPublishView.adapter = adapter
    }

    fun addItemDecorationCustom(decoration: RecyclerView.ItemDecoration) {
        binding.listenBarPublishView.addItemDecoration(decoration)
    }

    /** Margins of the title row and the list inside the module, in pixels. */
    fun setCommonMarginInner(left: Int, top: Int, right: Int, bottom: Int) {
        // The title row gets no bottom padding, so the gap between title and list comes from the
        // list block's top padding.
        binding.titleView.setPadding(left, top, right, 0)
        binding.listenCommonCustomLl.setPadding(left, top, right, bottom)
    }

    fun setChangeLayoutTopMargin(topMargin: Int) {
        (binding.commonChangeBottomLl.layoutParams as? MarginLayoutParams)?.let {
            it.topMargin = topMargin
            binding.commonChangeBottomLl.layoutParams = it
        }
    }

    /**
     * Hands the entities (at most maxCount) to the list. The swap row shows only for a module
     * that can be swapped.
     */
    fun setData(handleExposure: Boolean, canChange: Boolean, changeModuleId: Long, changeType: Int, list: List<T>?): CommonFeedModuleView<T> {
        this.handleExposure = handleExposure
        // Besides the swap flag, both the module id and the swap type must be zero or more;
        // canChange true with changeType -1 still hides the row.
        binding.commonChangeBottomLl.visibility = if (canChange && changeModuleId >= 0 && changeType >= 0) View.VISIBLE else View.GONE
        // A null list becomes empty; a list of 12 with a cap of 6 hands only its first 6 entities
        // to the adapter.
        adapter?.setDataList(list.orEmpty().take(maxCount), true)
        return this
    }

    fun setTitle(title: String?): CommonFeedModuleView<T> {
        binding.titleView.setTitle(title)
        return this
    }

    fun setSubTitle(subTitle: String?): CommonFeedModuleView<T> {
        binding.titleView.setSubTitle(subTitle)
        return this
    }

    /** "More" opens the module's page (by its publish type, else its url); with neither it hides. */
    fun setMoreFunc(pt: Int, url: String?, moreTitle: String?): CommonFeedModuleView<T> {
        if (pt == 0 && url.isNullOrEmpty()) {
            binding.titleView.hideMoreEntrance()
        } else {
            binding.titleView.setMoreEntrance(moreTitle) {
                // A non-zero publish type wins over the url when both are set; the url still goes
                // along as an extra of the route either way, even when null.
                val route = if (pt != 0) ActionRouter.getInstance().build(pt) else ActionRouter.getInstance().build(url)
                route.withString("url", url).navigation()
            }
        }
        return this
    }

    fun setModulePos(position: Int): CommonFeedModuleView<T> {
        modulePos = position
        return this
    }

    fun reportData(
        source: String?,
        pt: Int,
        moduleId: Long,
        title: String?,
        sourceTag: String?,
        sourceId: Long,
        moduleMeta: String?
    ): CommonFeedModuleView<T> {
        if (!handleExposure) return this
        // modulePos is zero-based, so the reported order is one more: the module at position 0
        // reports order 1.
        val params = mutableMapOf<String, Any?>(
            "lr_module_source" to source,
            "lr_module_pt" to pt,
            "lr_module_id" to moduleId,
            "lr_module_name" to title,
            "lr_source_tag" to sourceTag,
            "lr_source_id" to sourceId,
            "lr_module_meta" to moduleMeta,
            "lr_module_order" to modulePos + 1
        )
        ExposureReporter.reporter().setElementParams(this, "module", moduleId, params)
        return this
    }

    fun setYasongTypeFace(): CommonFeedModuleView<T> {
        binding.titleView.setTitleTypeface()
        return this
    }

    fun setTitleSize(sp: Int): CommonFeedModuleView<T> {
        binding.titleView.setTitleSize(sp)
        return this
    }
}

/*
 * Shows a list of feed modules ahead of the regular data rows in a channel feed, after an optional
 * header. Each module row gets a view type of its style times TYPE_STRIDE, so any type of 1000 or
 * more is routed to module creation and binding, and every other type goes to the base adapter.
 * The header offset overrides shift positions by the module count, so the base class's data
 * indexing skips past the module rows. replaceModules only swaps the list, so the caller must
 * refresh the adapter afterwards. sourceId, sourceTag and reportIndex should be set before
 * binding, because every bound module reports with them.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GridCommonSpacingItemDecoration
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.adapter.module.CommonFeedModuleFourAndFourLittleAdapter
import dalsanex.ixrovik.listen.book.controller.adapter.module.CommonFeedModuleHorizontalAdapter
import dalsanex.ixrovik.listen.book.controller.helper.ColumnHelper
import dalsanex.ixrovik.listen.book.data.CommonFeedChildModule
import dalsanex.ixrovik.listen.book.data.CommonFeedModule
import dalsanex.ixrovik.listen.book.data.ItemClickInfo
import dalsanex.ixrovik.listen.book.ui.widget.CommonFeedModuleView
import reportsource.ReportSourceMap

class ChannelPageFeedListMultiAdapter(
    headerView: View? = null,
    playerHost: ((String, Int, Int) -> Unit)? = null,
    itemClickListener: ((ItemClickInfo) -> Unit)? = null,
) : ChannelPageFeedListAdapter(headerView, playerHost, itemClickListener) {

    companion object {
        /**
         * A module's style is multiplied by this value to make its view type, and view types are
         * divided by it to recover the style, as in style 90 giving 90000.
         */
        private const val TYPE_STRIDE = 1000
    }

    /**
     * These three values are passed to reportData for every module row at bind time.
     */
    var sourceId: Long = 0L
    var sourceTag: String? = null
    var reportIndex: Int = 0

    /**
     * Module rows are indexed separately from mDataList and always come before it in adapter
     * order.
     */
    private val modules = mutableListOf<CommonFeedModule>()
    private val application = AppContextHolder.getApplication()
    /**
     * Pixel sizes for 6, 9, 12 and 15 dp are computed once at construction from the application
     * context.
     */
    private val spacingSmall: Int = DensityUtil.dpToPx(application, 6.0)
    private val spacingMedium: Int = DensityUtil.dpToPx(application, 9.0)
    private val spacingLarge: Int = DensityUtil.dpToPx(application, 12.0)
    private val spacingXLarge: Int = DensityUtil.dpToPx(application, 15.0)

    fun replaceModules(newModules: List<CommonFeedModule>?) {
        modules.clear()
        newModules?.let { modules.addAll(it) }
    }

    /**
     * The result comes from the module style, the data item's own type, or the base type. For
     * example, with a header and two modules, position 1 gives index 0 and returns
     * modules[0].style * 1000, while position 3 gives localIndex 0 and returns mDataList[0].type.
     */
    override fun getContentItemViewType(position: Int): Int {
        val baseType = getBaseItemViewType(position)
        // 1001 marks a regular content item; module items come first and encode their style as style * TYPE_STRIDE
        if (baseType != 1001) return baseType

        // The header row, when present, takes adapter position 0, so the module and data index is
        // one lower.
        val index = if (needHeader) position - 1 else position
        if (index < modules.size) {
            return modules[index].style * TYPE_STRIDE
        }
        val localIndex = index - modules.size
        if (localIndex in mDataList.indices) {
            return mDataList[localIndex].type
        }
        // This branch is reached when localIndex falls outside mDataList.
        return baseType
    }

    /**
     * The row count is the base count plus one row for each module.
     */
    override fun getContentItemCount(): Int = super.getContentItemCount() + modules.size

    override fun bindContentItem(holder: RecyclerView.ViewHolder, dataPosition: Int, position: Int) {
        val type = getContentItemViewType(position)
        // For a data row, the position is mapped through withoutHeaderOffset, which also removes
        // the module rows, so the base class sees an index into mDataList.
        if (isModuleType(type)) {
            bindModuleItem(type, holder, dataPosition, position)
        } else {
            super.bindContentItem(holder, withoutHeaderOffset(position), position)
        }
    }

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isModuleType(viewType)) {
            createModuleItem(parent, viewType)
        } else {
            super.createContentViewHolder(parent, viewType)
        }
    }

    /**
     * Adding modules.size here and subtracting it below keeps the base class's position-to-data
     * mapping in step with the rows inserted before the data.
     */
    override fun withHeaderOffset(position: Int) = super.withHeaderOffset(position) + modules.size

    override fun withoutHeaderOffset(position: Int) = super.withoutHeaderOffset(position) - modules.size

    /**
     * Any type of 1000 or more counts as a module type, for example 90000 / 1000 = 90.
     */
    private fun isModuleType(viewType: Int): Boolean = viewType / TYPE_STRIDE >= 1

    private fun bindModuleItem(type: Int, holder: RecyclerView.ViewHolder, dataPosition: Int, position: Int) {
        // Only styles 90 and 91 are drawn. Any other style keeps its row but hides it with GONE.
        when (type / TYPE_STRIDE) {
            90 -> {
                holder.itemView.visibility = View.VISIBLE
                bindHorizontalModule(holder, dataPosition, position)
            }

            91 -> {
                holder.itemView.visibility = View.VISIBLE
                bindGridModule(holder, dataPosition, position)
            }

            else -> holder.itemView.visibility = View.GONE
        }
    }

    private fun createModuleItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType / TYPE_STRIDE) {
            90 -> createHorizontalModuleView(parent.context)
            91 -> createGridModuleView(parent.context)
            else -> View(parent.context)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    private fun bindHorizontalModule(holder: RecyclerView.ViewHolder, dataPosition: Int, position: Int) {
        // dataPosition is used directly as the index into modules. An index past the end hides the
        // row instead of binding it.
        if (dataPosition >= modules.size) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        // The bind is skipped if the holder was not built as a CommonFeedModuleView.
        val view = holder.itemView as? CommonFeedModuleView<CommonFeedChildModule> ?: return
        val module = modules.getOrNull(dataPosition) ?: return

        view.setChangeLayoutTopMargin(spacingMedium)
        bindModule(view, position, module, sourceId, sourceTag, reportIndex)
        view.setBackgroundColor(HomeBusinessHelper.getBackgroundColor())
        view.setYasongTypeFace()
        view.setTitleSize(18)
    }

    private fun bindGridModule(holder: RecyclerView.ViewHolder, dataPosition: Int, position: Int) {
        if (dataPosition >= modules.size) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        val view = holder.itemView as? CommonFeedModuleView<CommonFeedChildModule> ?: return
        val module = modules.getOrNull(dataPosition) ?: return

        view.setChangeLayoutTopMargin(spacingMedium)
        bindModule(view, position, module, sourceId, sourceTag, reportIndex)
        view.setBackgroundColor(HomeBusinessHelper.getBackgroundColor())
        view.setYasongTypeFace()
        view.setTitleSize(18)
    }

    fun createHorizontalModuleView(context: Context): View {
        val view = CommonFeedModuleView<CommonFeedChildModule>(context)
        // The layout has three spans, each item is 0.277 of the screen width with a 1:1 height,
        // and 2 * spanCount = 6 is passed as bindAdapter's third argument.
        val spanCount = 3
        val widthPx = ImageLoader.getWidthByScreenRatio(context, 0.277f)
        val heightPx = ImageLoader.getHeightByRatio(widthPx, 1f)
        view.bindAdapter(
            CommonFeedModuleHorizontalAdapter(widthPx, heightPx),
            GridLayoutManager(context, spanCount),
            2 * spanCount
        )
        view.setCommonMarginInner(spacingLarge, spacingSmall, spacingLarge, spacingMedium)
        // The horizontal gap between columns is derived from the item width, the 12 dp side
        // margins and the span count.
        val margin = DensityUtil.calculateItemSpacing(context, widthPx, spacingLarge, spacingLarge, spanCount)
        view.addItemDecorationCustom(
            GridCommonSpacingItemDecoration(spanCount, margin, spacingSmall, spacingSmall, false)
        )
        view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        ).apply { isFullSpan = true }
        return view
    }

    fun createGridModuleView(context: Context): View {
        val view = CommonFeedModuleView<CommonFeedChildModule>(context)
        // The column count and item width come from the helpers, so they follow the current
        // screen, while the layout manager itself always has 12 spans.
        val maxCol = ColumnHelper.getColumnCount(context)
        val widthPx = ImageLoader.getGridItemWidth(context)
        val hSpacing = DensityUtil.calculateItemSpacing(context, widthPx, spacingLarge, spacingLarge, maxCol)
        view.bindAdapter(
            CommonFeedModuleFourAndFourLittleAdapter(maxCol, widthPx, true),
            GridLayoutManager(context, 12),
            if (DensityUtil.isLargeScreen(context)) 6 else 8
        )
        view.addItemDecorationCustom(
            GridCommonSpacingItemDecoration(
                maxCol,
                hSpacing,
                spacingSmall,
                spacingSmall,
                false
            )
        )
        view.setCommonMarginInner(spacingLarge, spacingSmall, spacingLarge, spacingLarge)
        view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        ).apply { isFullSpan = true }
        return view
    }

    private fun bindModule(
        view: CommonFeedModuleView<CommonFeedChildModule>,
        position: Int,
        module: CommonFeedModule,
        sourceId: Long,
        sourceTag: String?,
        reportIndex: Int,
        handleExposure: Boolean = true
    ) {
        // Exposure handling defaults to on. The module's entities, titles, more link and row
        // position are set in one chain, then reported with the report source looked up by
        // reportIndex.
        view.setData(handleExposure, false, -1L, -1, module.entityList)
            .setTitle(module.title)
            .setSubTitle(module.subTitle)
            .setMoreFunc(module.pt, module.url, module.morePublishTitle)
            .setModulePos(position)
            .reportData(
                ReportSourceMap.map[reportIndex],
                module.pt,
                module.moduleId,
                module.title,
                sourceTag,
                sourceId,
                module.moduleMeta
            )
    }

}

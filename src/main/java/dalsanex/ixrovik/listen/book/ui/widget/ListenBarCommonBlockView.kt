/*
 * Builds a module block from one inflated layout and fills its list through a private adapter that
 * holds either entities or whole modules and binds each cell by its runtime type. The internal
 * layout fields are read by applyLayout and, when a cell view is created, by the adapter, so
 * whoever changes them must call applyLayout afterwards. The public setters return the block
 * itself, so callers chain setData, setTitle, the "more" entrance and the exposure data in one
 * expression, as HorizontalModuleBlock does. Taps on cells, on "more" and on module cells all
 * navigate through ActionRouter, and a nonzero page type wins over the link.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.utils.PublishTypeUtils
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem
import dalsanex.ixrovik.listen.databinding.ListenItemCommonFeedModuleBinding
import dalsanex.ixrovik.pro.R
import report.ExposureReporter
import router.ActionRouter

/**
 * A module block of a listen-bar page: its title row with the "more" entrance, its entities laid
 * out as [BlockLayoutHelper] sets (rows, grid, list or cards: [spanCount] columns, [maxCount]
 * shown, covers [coverWidth] wide at [coverRatio] height to width) and, for a module that can be
 * swapped, the swap ("换一换") row. A multi block (styles 11, 16, 17) shows its modules' titles,
 * each with its first entity's cover. A cell opens its entity (its page type, else the one of its
 * entity type); "more" opens the module's page.
 */
class ListenBarCommonBlockView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Attaching to this view makes the layout its child; titleView, listenBarPublishView and
     * commonChangeBottomLl from this binding are the views every setter works on.
     */
    private val binding = ListenItemCommonFeedModuleBinding.inflate(LayoutInflater.from(context), this, true)

    /** The list of the block's entities. */
    val mRecycleView: RecyclerView get() = binding.listenBarPublishView

    /**
     * Columns of the grid, used only when cellOrientation is not HORIZONTAL; applyLayout raises 0
     * or less to 1.
     */
    internal var spanCount = 3
    /**
     * HORIZONTAL gives one sideways row and ignores spanCount; any other value gives a grid.
     */
    internal var cellOrientation = RecyclerView.VERTICAL
    /**
     * getItemCount takes the smaller of this and the item count, so 10 items with maxCount 6 show
     * six cells; the default sets no cap.
     */
    internal var maxCount = Int.MAX_VALUE
    /**
     * Only a positive width fixes the cover size; MATCH_PARENT or 0 lets the cover fill the cell
     * with a wrapped height.
     */
    internal var coverWidth = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * Height over width: a 100px cover at 1.41 is 141px tall, unless squareCovers forces 1.
     */
    internal var coverRatio = 1f
    /**
     * True puts the texts beside the cover and shows the description; false stacks them and hides
     * the description.
     */
    internal var showDesc = false
    /**
     * Split as half on each side and the whole amount below: 20 gives 10 left, 10 right and 20
     * under each cell.
     */
    internal var itemSpace = 0

    private val cellAdapter = CellAdapter()
    /**
     * Zero-based place of the module; setStatisticsData reports it plus one and reads it when
     * called, so setModulePos must come first.
     */
    private var modulePos = 0
    private var publishData: CommonModuleGroupItem? = null
    /**
     * Set by setData and read only when a cell is created, so covers made before the change keep
     * their old height.
     */
    private var squareCovers = false

    init {
        orientation = VERTICAL
        mRecycleView.adapter = cellAdapter
        // With the defaults this gives a three-column grid.
        applyLayout()
    }

    /** Lays the cells out by the current settings; [BlockLayoutHelper] calls it after changing them. */
    internal fun applyLayout() {
        // A new layout manager is built on every call, so a changed orientation or span count
        // takes effect.
        mRecycleView.layoutManager = if (cellOrientation == RecyclerView.HORIZONTAL) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            GridLayoutManager(context, spanCount.coerceAtLeast(1))
        }
        // Rebinds the cells so they follow the new settings.
        cellAdapter.notifyDataSetChanged()
    }

    fun setAllMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Reuses the margin params the parent already gave the block; otherwise it makes new ones,
        // as wide as the parent and wrapping the content.
        val params = (layoutParams as? MarginLayoutParams)
            ?: MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(left, top, right, bottom)
        layoutParams = params
    }

    fun setChangeLayoutTopMargin(topMargin: Int) {
        (binding.commonChangeBottomLl.layoutParams as? MarginLayoutParams)?.let {
            it.topMargin = topMargin
            binding.commonChangeBottomLl.layoutParams = it
        }
    }

    /**
     * The entities to show ([list]), or, for a multi block, its modules ([modules]) as cells. The
     * swap row shows only for a module given a swap id and type (both not negative).
     */
    @JvmOverloads
    fun setData(
        showStyle: Int,
        squareCover: Boolean,
        isAudioModule: Boolean,
        changeModuleId: Long,
        changeType: Int,
        list: List<T>?,
        modules: List<CommonModuleGroupItem>? = null
    ): ListenBarCommonBlockView<T> {
        squareCovers = squareCover
        // HorizontalModuleBlock passes -1 and -1, so its swap row stays gone; a later
        // setOnChangeClickListener sets the visibility again and wins.
        binding.commonChangeBottomLl.visibility =
            if (changeModuleId >= 0 && changeType >= 0) View.VISIBLE else View.GONE
        // A non-null modules list wins even when it is empty; with both null the block shows no
        // cells.
        cellAdapter.items = modules ?: list.orEmpty()
        return this
    }

    fun setDataAndNotifyDataSetChanged(list: List<T>?) {
        // The items setter already notifies the adapter, so no separate refresh is needed.
        cellAdapter.items = list.orEmpty()
    }

    fun setTitle(title: String?, subTitle: String?): ListenBarCommonBlockView<T> {
        binding.titleView.setTitle(title)
        binding.titleView.setSubTitle(subTitle)
        return this
    }

    fun setLabelVisibility(visibility: Int): ListenBarCommonBlockView<T> {
        binding.titleView.visibility = visibility
        return this
    }

    fun hideHasMore(): ListenBarCommonBlockView<T> {
        binding.titleView.hideMoreEntrance()
        return this
    }

    /** "More" opens the module's page type (else its url) with the module's id and swap state. */
    fun setHasMore(
        sourceType: Int, moreType: Int, pt: Int, url: String?, title: String?, subTitle: String?,
        moduleId: Long, moreTitle: String?, referId: String, randomSeed: Long, showStyle: Int
    ): ListenBarCommonBlockView<T> {
        // With pt 0 and a null or empty url the entrance hides; with pt 5 the route is built from
        // pt even when a url is given.
        if (pt == 0 && url.isNullOrEmpty()) {
            binding.titleView.hideMoreEntrance()
        } else {
            binding.titleView.setMoreEntrance(moreTitle) {
                // The route is chosen when "more" is tapped, from the values captured at this
                // call.
                val route = if (pt != 0) ActionRouter.getInstance().build(pt) else ActionRouter.getInstance().build(url)
                route.withLong("id", moduleId)
                    .withString("url", url)
                    .withString("title", title)
                    .withString("referId", referId)
                    .withLong("randomSeed", randomSeed)
                    .withInt("showStyle", showStyle)
                    .navigation()
            }
        }
        return this
    }

    fun setPublishData(item: CommonModuleGroupItem?): ListenBarCommonBlockView<T> {
        publishData = item
        return this
    }

    fun setStatisticsData(
        source: String?, pt: Int, moduleId: Long, title: String?, pageParam: String?, sourceId: Long, moduleMeta: String?
    ): ListenBarCommonBlockView<T> {
        // The map is built now, so modulePos 2 is reported as lr_module_order 3 only if
        // setModulePos ran before this call.
        ExposureReporter.reporter().setElementParams(
            this, "module", moduleId, mapOf(
                "lr_module_source" to source,
                "lr_module_pt" to pt,
                "lr_module_id" to moduleId,
                "lr_module_name" to title,
                "lr_source_tag" to pageParam,
                "lr_source_id" to sourceId,
                "lr_module_meta" to moduleMeta,
                "lr_module_order" to modulePos + 1
            )
        )
        return this
    }

    /**
     * The swap row runs [listener] (a null one hides the row); the cells are shown again after
     * it, so a swap made in place on the shown list appears at once.
     */
    fun setOnChangeClickListener(listener: OnClickListener?, moduleId: String, title: String?): ListenBarCommonBlockView<T> {
        // A null listener hides the row and clears its click handler.
        binding.commonChangeBottomLl.visibility = if (listener == null) View.GONE else View.VISIBLE
        binding.commonChangeBottomLl.contentDescription = title
        binding.commonChangeBottomLl.tag = moduleId
        binding.commonChangeBottomLl.setOnClickListener(listener?.let { l ->
            OnClickListener { v ->
                l.onClick(v)
                // Runs after the caller's handler and reuses the same items, so a list changed in
                // place is shown again.
                cellAdapter.notifyDataSetChanged()
            }
        })
        return this
    }

    fun setModulePos(position: Int): ListenBarCommonBlockView<T> {
        modulePos = position
        return this
    }

    fun setYasongTypeFace(): ListenBarCommonBlockView<T> {
        binding.titleView.setTitleTypeface()
        return this
    }

    fun setTitleSize(sp: Int): ListenBarCommonBlockView<T> {
        binding.titleView.setTitleSize(sp)
        return this
    }

    private class CellHolder(val cell: LinearLayout, val cover: ImageView, val name: TextView, val desc: TextView) :
        RecyclerView.ViewHolder(cell)

    private inner class CellAdapter : RecyclerView.Adapter<CellHolder>() {
        /**
         * Holds the T entities or the modules; the bind step handles only CommonModuleEntityInfo
         * and CommonModuleGroupItem.
         */
        var items: List<Any?> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Example: 8 items with maxCount 6 give 6 cells; an empty list gives 0.
         */
        override fun getItemCount(): Int = minOf(items.size, maxCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
            val cell = LinearLayout(parent.context).apply {
                // The cell settings are read here, when the view is made, not when it is bound.
                orientation = if (showDesc) HORIZONTAL else VERTICAL
                setPadding(itemSpace / 2, 0, itemSpace / 2, itemSpace)
            }
            val cover = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val texts = LinearLayout(parent.context).apply { orientation = VERTICAL }
            val name = TextView(parent.context).apply {
                maxLines = 2
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColor(context.getColor(R.color.color_000000))
            }
            val desc = TextView(parent.context).apply {
                maxLines = 2
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                visibility = if (showDesc) View.VISIBLE else View.GONE
            }
            texts.addView(name)
            texts.addView(desc)
            val width = if (coverWidth > 0) coverWidth else ViewGroup.LayoutParams.MATCH_PARENT
            // Example: coverWidth 300 at coverRatio 0.56 gives a 168px high cover, and 300 when
            // squareCovers is set.
            val height = if (coverWidth > 0) (coverWidth * (if (squareCovers) 1f else coverRatio)).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            cell.addView(cover, LayoutParams(width, height))
            // With showDesc the texts take width 0 and weight 1 and fill what the cover leaves;
            // otherwise they are as wide as the cover.
            cell.addView(texts, LayoutParams(if (showDesc) 0 else width, ViewGroup.LayoutParams.WRAP_CONTENT, if (showDesc) 1f else 0f))
            return CellHolder(cell, cover, name, desc)
        }

        override fun onBindViewHolder(holder: CellHolder, position: Int) {
            // Chooses the binding by the item's runtime type.
            when (val item = items[position]) {
                is CommonModuleEntityInfo -> {
                    holder.name.text = item.name
                    holder.desc.text = item.desc
                    ImageLoader.loadImage(holder.cover, item.cover)
                    holder.cell.setOnClickListener {
                        // A pt of 0 falls back to the page type PublishTypeUtils gives for the
                        // entity's type.
                        val pt = if (item.pt != 0) item.pt else PublishTypeUtils.getPublishType(item.type)
                        ActionRouter.getInstance().build(pt)
                            .withLong("id", item.id)
                            .withString("url", item.url)
                            .navigation()
                    }
                }
                is CommonModuleGroupItem -> {
                    holder.name.text = item.title
                    holder.desc.text = item.subTitle
                    // The module's cover is its first entity's cover; an empty or null entity list
                    // passes null to the loader.
                    ImageLoader.loadImage(holder.cover, item.entityList?.firstOrNull()?.cover)
                    holder.cell.setOnClickListener {
                        // A module cell opens its page type, or its link when pt is 0.
                        val route = if (item.pt != 0) ActionRouter.getInstance().build(item.pt) else ActionRouter.getInstance().build(item.url)
                        route.withLong("id", item.id).withString("url", item.url).navigation()
                    }
                }
            }
        }
    }
}

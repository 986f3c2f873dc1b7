/*
 * Builds the cells of a feed module in code, with no layout file: a vertical LinearLayout with the
 * cover at a fixed size and a name of up to two lines under it. Binding fills in the name and
 * cover of the item at that position and sets a click that opens the entity through ActionRouter.
 * Subclasses can change the cover size through the constructor and the grid through the
 * RecyclerView hooks.
 */
package dalsanex.ixrovik.listen.book.controller.adapter.module

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.PublishTypeUtils
import dalsanex.ixrovik.listen.book.data.CommonFeedChildModule
import dalsanex.ixrovik.pro.R
import jump.ActionRouter

/**
 * The entities of a feed module as cells of a fixed cover size with their name below; a cell
 * opens its entity (its own publish type, else the one of its entity type).
 */
open class CommonFeedModuleHorizontalAdapter(
    private val coverWidth: Int,
    private val coverHeight: Int
) : BaseSimpleRecyclerAdapter<CommonFeedChildModule>() {

    /**
     * Holds the cell's views, so binding reuses them without looking up any ids.
     */
    class CellHolder(val cell: LinearLayout, val cover: ImageView, val name: TextView) : RecyclerView.ViewHolder(cell)

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val cell = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val name = TextView(context).apply {
            maxLines = 2
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(context.getColor(R.color.color_000000))
        }
        /**
         * The cover gets exactly coverWidth by coverHeight pixels, and CENTER_CROP fills that box
         * and cuts off the overflow.
         */
        cell.addView(cover, LinearLayout.LayoutParams(coverWidth, coverHeight))
        /**
         * The name takes the cover's width, so long names wrap under the cover.
         */
        cell.addView(name, LinearLayout.LayoutParams(coverWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
        return CellHolder(cell, cover, name)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder made by another view type, or a position past the list, is left unbound.
        val cellHolder = holder as? CellHolder ?: return
        val item = mDataList.getOrNull(position) ?: return
        cellHolder.name.text = item.name
        ImageLoader.loadImage(cellHolder.cover, item.cover)
        // The listener is set again on every bind, so a recycled cell opens the entity it now
        // shows.
        cellHolder.cell.setOnClickListener {
            // A pt of 0 means the item has no publish type of its own, so one is derived from its
            // entityType.
            val pt = if (item.pt != 0) item.pt else PublishTypeUtils.getPublishType(item.entityType)
            ActionRouter.getInstance().build(pt)
                .withLong("id", item.entityId)
                .withString("url", item.url)
                .navigation()
        }
    }
}

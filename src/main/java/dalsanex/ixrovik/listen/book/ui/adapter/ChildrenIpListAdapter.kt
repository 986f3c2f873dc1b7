/*
 * Shows a horizontal row of children menu items, keeping the full list in allMenus and showing at
 * most ten of them in mDataList. The menu whose id equals the click id saved under
 * "children_click_ip" in SpHelper is moved to the front. A click saves that menu's id, rebuilds
 * the visible list, sets JumpHandleData.pending and jumps using the menu's pt and url. Each bind
 * loads the icon and name and reports an exposure whose event and fields depend on the menu's pt.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.book.controller.helper.JumpHandleData
import dalsanex.ixrovik.listen.book.data.ChildrenMenu
import dalsanex.ixrovik.listen.databinding.ListenItemChildrenIpBinding
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import java.util.UUID
import jump.JumpUtil
import prefs.SpHelper
import trace.TraceContext

class ChildrenIpListAdapter : HorizontalBaseRecyclerAdapter<ChildrenMenu>(true) {

    var traceContext: TraceContext? = null
    /**
     * The unfiltered list from setDataList, used to rebuild the visible list after each selection.
     */
    private val allMenus = mutableListOf<ChildrenMenu>()

    /**
     * 将保存的 click_id 对应的项置于首位显示
     */
    fun addMenusPrioritized(menus: List<ChildrenMenu>?) {
        // This function appends to mDataList without clearing it, so callers clear first. Null or
        // empty input leaves the list untouched.
        if (menus.isNullOrEmpty()) return

        val data = ArrayList<ChildrenMenu>()
        data.addAll(menus)
        val clickId = getSavedClickId()
        // For example, ids [5, 7, 9] with saved id 9 become [9, 5, 7].
        val targetMenu = data.find { it?.id == clickId }
        targetMenu?.let {
            data.remove(it)
            data.add(0, it)
        }

        // The limit is applied after reordering, so the saved menu stays visible even when it sat
        // past the tenth place.
        if (data.size > 10) {
            mDataList.addAll(data.subList(0, 10))
        } else mDataList.addAll(data)
    }

    fun selectMenuById(menuId: Long) {
        // Only ids present in allMenus are acted on. Unlike a click, this selection does not jump.
        val targetMenu = allMenus.find { it?.id == menuId }
        if (targetMenu != null) {
            JumpHandleData.pending = true
            saveClickId(menuId)
            data.clear()
            addMenusPrioritized(allMenus)
            notifyDataSetChanged()
        }
    }

    private fun onItemClick(menu: ChildrenMenu, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        selectMenu(menu)
        JumpHandleData.pending = true
        JumpUtil.jump(menu.pt, menu.url.orEmpty())
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun selectMenu(menu: ChildrenMenu?) {
        // A null menu saves 0L.
        val id = menu?.id ?: 0L
        saveClickId(id)
        data.clear()
        addMenusPrioritized(allMenus)
        notifyDataSetChanged()
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ListenItemChildrenIpBinding.inflate(
            LayoutInflater.from(parent?.context),
            parent,
            false
        )
        return ChildrenIpViewHolder(binding)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val menu = getByPosition(position)
        val viewHolder = holder as ChildrenIpViewHolder
        ImageLoader.loadImage(viewHolder.binding.ivIcon, menu.icon)
        viewHolder.binding.tvName.text = menu.name
        viewHolder.itemView.setOnClickListener { onItemClick(menu, it) }
        reportExposure(viewHolder.itemView, menu, position)
    }

    /**
     * Clearing both lists first means repeated calls replace the data instead of adding to it.
     */
    override fun setDataList(dataList: List<ChildrenMenu>?) {
        mDataList.clear()
        allMenus.clear()
        if (dataList != null) {
            addMenusPrioritized(dataList)
            allMenus.addAll(dataList)
        }
    }

    private fun reportExposure(view: View, menu: ChildrenMenu, position: Int) {
        // For the pt values listed in isAudioPt, the menu is reported as "audio_resource" with a
        // stable trace id. Any other pt is reported as "advert" with a new random UUID on each
        // bind.
        if (isAudioPt(menu.pt)) {
            ExposureReporter.getTracker().reportElement(
                view,
                "audio_resource",
                menu.hashCode(),
                mapOf(
                    "lr_trace_id" to StableTraceIdManager.getTraceId(
                        traceContext,
                        "${getMediaType(menu.pt)}_${getMediaId(menu.url)}_$position"
                    ),
                    "lr_ad_title" to menu.name,
                    "lr_ad_id" to menu.id.toString(),
                    "lr_media_id" to getMediaId(menu.url),
                    "lr_media_type" to getMediaType(menu.pt),
                    "lr_module_order" to (position + 1).toString(),
                    "lr_module_name" to "儿童IP",
                    "lr_pt" to menu.pt.toString(),
                    "lr_need_temp_set" to false
                )
            )
        } else {
            ExposureReporter.getTracker().reportElement(
                view,
                "advert",
                menu.hashCode(),
                mapOf(
                    "lr_trace_id" to UUID.randomUUID().toString(),
                    "lr_ad_title" to menu.name,
                    "lr_ad_id" to menu.id.toString(),
                    "lr_ad_type" to "50",
                    "lr_module_order" to (position + 1).toString(),
                    "lr_module_name" to "儿童IP",
                    "lr_pt" to menu.pt.toString()
                )
            )
        }
    }

    /**
     * Returns 0 for pt 0, 84 and 176, and 1 for any other value.
     */
    private fun getMediaType(pt: Int): Int {
        return if (pt == 0 ||
            pt == 84 ||
            pt == 176
        ) {
            0
        } else {
            1
        }
    }

    private fun isAudioPt(pt: Int): Boolean {
        return pt == 0 ||
                pt == 2 ||
                pt == 84 ||
                pt == 85 ||
                pt == 175 ||
                pt == 176
    }

    /**
     * Keeps the text before the first underscore. For example, "123_45" gives "123" and "_x" gives
     * an empty string, while null stays null.
     */
    private fun getMediaId(content: String?): String? {
        return if (content == null) {
            null
        } else if (content.contains("_")) {
            content.split("_")[0]
        } else {
            content
        }
    }

    /**
     * Returns 0L when no id has been saved.
     */
    fun getSavedClickId(): Long {
        return SpHelper.getLong(
            "children_click_ip", 0L
        )
    }

    private fun saveClickId(id: Long) {
        SpHelper.putLong(
            "children_click_ip", id
        )
    }

    class ChildrenIpViewHolder(itemView: ListenItemChildrenIpBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val binding: ListenItemChildrenIpBinding = itemView
    }
}

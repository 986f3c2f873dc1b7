/*
 * Binds menu column entries from getDataList to the rows of an auto-rolling list. Each bind loads
 * the icon through GlideLoader, applies the SVIP or normal text colour and nav icon depending on
 * ServerTime.isSvipStyle, sets the title, registers the row for exposure reporting and sets a
 * click that jumps to the column through ColumnJumpHelper.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.listen.book.detail.widget.AutoScrollItemView
import dalsanex.ixrovik.listen.book.ui.viewholder.PageNewCardMenuViewHolder
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.pro.R

import column.ColumnJumpHelper

import exposure.ExposureReporter

import vip.ServerTime

class PageNewCardMenuAdapter(
    context: Context,
    recyclerView: RecyclerView
) : AutoScrollItemView.AutoRollAdapter<MenuBarGroup.ColumnInfo>(context, recyclerView) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PageNewCardMenuViewHolder, and
        // any other holder type would throw ClassCastException.
        holder as PageNewCardMenuViewHolder
        val columnInfo = getDataList()[position]
        GlideLoader.load(context, columnInfo.icon).into(holder.menuIcon)
        // Style is reapplied on every bind, so a recycled row never keeps the other style, and a
        // change in SVIP state shows as rows are rebound.
        updateStyle(holder)
        holder.msgText.text = columnInfo.title
        reportColumnExposure(columnInfo, holder.itemViews)
        // The listener is replaced on each bind and captures this position's columnInfo, so a
        // recycled row jumps to its current column.
        holder.itemViews.setOnClickListener {
            ColumnJumpHelper.jump(context, columnInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PageNewCardMenuViewHolder.create(parent)
    }

    fun reportColumnExposure(info: MenuBarGroup.ColumnInfo, view: View) {
        val map = mutableMapOf<String, Any>()
        map["lr_element_val"] = info.id
        map["lr_element_name"] = info.title
        // The map's hashCode is the element key, so two entries with the same id and title give
        // the same key.
        ExposureReporter.getReporter().bindElement(view, "account_service_entrance", map.hashCode(), map)
    }

    fun updateStyle(holder: PageNewCardMenuViewHolder) {
        if (ServerTime.isSvipStyle()) {
            holder.msgText.setTextColor(
                ContextCompat.getColor(context, R.color.color_mine_page_new_menu_msg_svip)
            )
            holder.navIcon.setImageResource(R.drawable.icon_new_card_menu_nav_svip)
        } else {
            holder.msgText.setTextColor(
                ContextCompat.getColor(context, R.color.color_mine_page_new_menu_msg)
            )
            holder.navIcon.setImageResource(R.drawable.icon_new_card_menu_nav)
        }
    }
}

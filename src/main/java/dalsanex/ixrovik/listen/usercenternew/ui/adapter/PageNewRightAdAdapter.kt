/*
 * Binds ClientAdvert items to the rows of an auto-rolling list with a title, an optional subtitle,
 * SVIP or normal colours and a trailing nav icon on the subtitle. Each bind also rebinds exposure
 * reporting for the row and sets a click handler. Local adverts navigate through LocalActionUtil,
 * and all others go to AdvertClickHandler. bindSubText and updateStyle both touch subTitleView,
 * but one sets its text and visibility and the other its colour and drawable, so their order does
 * not matter.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.advert.AdvertClickHandler
import dalsanex.ixrovik.listen.book.detail.widget.AutoScrollItemView
import dalsanex.ixrovik.listen.book.ui.viewholder.PageNewRightAdViewHolder
import dalsanex.ixrovik.pro.R

import exposure.ExposureReporter

import jump.LocalActionUtil

import vip.ServerTime

class PageNewRightAdAdapter(
    context: Context,
    recyclerView: RecyclerView
) : AutoScrollItemView.AutoRollAdapter<ClientAdvert>(context, recyclerView) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PageNewRightAdViewHolder.
        holder as PageNewRightAdViewHolder
        val clientAdvert = getDataList()[position]
        holder.titleView.text = clientAdvert.text
        bindSubText(clientAdvert, holder)
        updateStyle(holder)
        reportAdExposure(holder.itemViews, clientAdvert)
        holder.itemViews.setOnClickListener {
            // The click branch uses the same isLocalAd flag as the exposure map, so local adverts
            // never reach AdvertClickHandler.
            if (clientAdvert.isLocalAd) {
                LocalActionUtil.getInstance().build(139).navigate()
            } else {
                AdvertClickHandler.handleClick(clientAdvert, 110)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PageNewRightAdViewHolder.create(parent)
    }

    fun reportAdExposure(view: View, clientAdvert: ClientAdvert) {
        val map = mutableMapOf<String, Any>()
        // Local adverts report -1L as the activity id, and all others report their own id.
        map["lr_activity_id"] = if (clientAdvert.isLocalAd) {
            -1L
        } else {
            clientAdvert.id
        }
        // Every advert reports the same source order value of 2.
        map["lr_src_order"] = 2

        // Clear, reset and bind run in this order on each bind, so the row's earlier element state
        // is dropped before the new advert's map is bound.
        ExposureReporter.getReporter().clearElementExposure(view, false)
        ExposureReporter.getReporter().resetElement(view)
        ExposureReporter.getReporter().bindElement(view, "activity_entrance", map.hashCode(), map)
    }

    fun bindSubText(clientAdvert: ClientAdvert, holder: PageNewRightAdViewHolder) {
        val subText = clientAdvert.subText
        // A null or empty subText hides the subtitle with GONE so it takes no space. The other
        // branch must set VISIBLE again because a recycled row may have been hidden.
        if (subText.isNullOrEmpty()) {
            holder.subTitleView.visibility = View.GONE
        } else {
            holder.subTitleView.visibility = View.VISIBLE
            holder.subTitleView.text = clientAdvert.subText
        }
    }

    fun updateStyle(holder: PageNewRightAdViewHolder) {
        if (ServerTime.isSvipStyle()) {
            holder.titleView.setTextColor(
                ContextCompat.getColor(context, R.color.color_mine_page_svip_right_ad_title)
            )
            holder.subTitleView.setTextColor(
                ContextCompat.getColor(context, R.color.color_mine_page_svip_right_ad_subtitle)
            )
            setRightDrawable(holder.subTitleView, R.drawable.icon_mine_page_svip_right_ad_nav)
        } else {
            holder.titleView.setTextColor(
                ContextCompat.getColor(context, R.color.color_000000)
            )
            holder.subTitleView.setTextColor(
                ContextCompat.getColor(context, R.color.color_mine_page_right_ad_subtext)
            )
            setRightDrawable(holder.subTitleView, R.drawable.icon_mine_page_right_ad_nav)
        }
    }

    fun setRightDrawable(view: TextView, res: Int) {
        // getDrawable may return null, in which case no bounds are set and the right drawable is
        // cleared.
        val navDrawable = ContextCompat.getDrawable(context, res)
        navDrawable?.setBounds(
            0, 0, navDrawable.intrinsicWidth, navDrawable.intrinsicHeight
        )
        // setCompoundDrawables draws nothing for a drawable without bounds, which is why the
        // intrinsic size is set first. The other three sides are cleared.
        view.setCompoundDrawables(null, null, navDrawable, null)
    }
}

/*
 * Shows up to three top audience avatars with their formatted values, inflating its own layout
 * into itself. update turns an AudienceRank's list into TopRankInfo entries, keeps those with
 * non-negative values, and fills one, two or three slots according to min(list size, maxCount). An
 * empty result shows only the first slot, with the default avatar and a zero value. Each slot
 * keeps the last url it loaded, so setImageResource reloads an avatar only when that url changes.
 * The maxCount setter hides the slots beyond the new limit.
 */
package com.lordaren.rif.business.delegate.topinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.topinfo.model.ShowRankList
import com.lordaren.rif.business.viewmodel.topinfo.model.TopRankInfo
import com.lordaren.rif.common.utils.ValueFormatter
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.view.GlideImageView
import java.math.RoundingMode
import kotlin.jvm.JvmOverloads
import kotlin.math.min
import proto_room.AudienceRank

class TopRankView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attr, defStyleAttr) {

    /**
     * The slot views are looked up on first use, after init has inflated the layout that contains
     * them.
     */
    private val top1Rl: RelativeLayout by lazy { findViewById(R.id.rif_business_top_info_rank_top_1_rl) }
    private val top1NumTv: TextView by lazy { findViewById(R.id.rif_business_top_info_rank_top_1_num_tv) }
    private val top1IconGv: GlideImageView by lazy { findViewById(R.id.rif_business_top_info_rank_top_1_gv) }

    private val top2Rl: RelativeLayout by lazy { findViewById(R.id.rif_business_top_info_rank_top_2_rl) }
    private val top2NumTv: TextView by lazy { findViewById(R.id.rif_business_top_info_rank_top_2_num_tv) }
    private val top2Gv: GlideImageView by lazy { findViewById(R.id.rif_business_top_info_rank_top_2_gv) }

    private val top3Rl: RelativeLayout by lazy { findViewById(R.id.rif_business_top_info_rank_top_3_rl) }
    private val top3NumTv: TextView by lazy { findViewById(R.id.rif_business_top_info_rank_top_3_num_tv) }
    private val top3IconGv: GlideImageView by lazy { findViewById(R.id.rif_business_top_info_rank_top_3_gv) }

    /**
     * These hold the url last loaded into each slot's avatar; null means no url has been loaded
     * since start or since the last empty update.
     */
    private var top1Url: String? = null
    private var top2Url: String? = null
    private var top3Url: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.rif_business_top_info_rank_view_layout, this, true)
    }

    /**
     * All three slots start with the default avatar while their stored urls are still null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        top1IconGv.setImageResource(R.drawable.rif_widget_default_avatar)
        top2Gv.setImageResource(R.drawable.rif_widget_default_avatar)
        top3IconGv.setImageResource(R.drawable.rif_widget_default_avatar)
    }

    /**
     * The caller passes the slot's stored url as currentUrl. For example, if top1Url is "a" and
     * newUrl is "a", nothing is loaded. The url is stored only when view is one of the three slot
     * views; any other view is loaded without being remembered.
     */
    fun setImageResource(newUrl: String?, currentUrl: String?, view: GlideImageView) {
        if (newUrl != currentUrl) {
            // remember the url per slot so each avatar is only reloaded when it changes
            when (view) {
                top1IconGv -> top1Url = newUrl
                top2Gv -> top2Url = newUrl
                top3IconGv -> top3Url = newUrl
            }
            view.loadWithCircleCrop(newUrl)
        }
    }

    /**
     * Each call shows the current ranking in full: it hides every slot, then shows again only
     * those the new list fills.
     */
    fun update(topUsers: AudienceRank) {
        val msg = StringBuilder("[update] num: ").append(topUsers).toString()
        Logger.debug("TopRankView", msg)
        val showRankList = arrayListOf<TopRankInfo>()

        // only entries with a non-negative value are shown
        topUsers.vctRanklist
            ?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { TopRankInfo.obtain(it) }
            ?.filter { it.value >= 0 }
            ?.let { showRankList.addAll(it) }

        Logger.info("TopRankView", "Filter show rank list: ${ShowRankList(showRankList).topToString(3)}")

        // Clearing top1Url here means the next non-empty update sees a change from null and loads
        // the first avatar, instead of leaving the default image in place.
        if (showRankList.isEmpty()) {
            top1Rl.visibility = View.VISIBLE
            top1IconGv.setImageResource(R.drawable.rif_widget_default_avatar)
            top1Url = null
            top1NumTv.text = ValueFormatter.format(0L)
            top2Rl.visibility = View.GONE
            top3Rl.visibility = View.GONE
        } else {
            // Hiding all three slots first keeps slots from an earlier, longer list from staying
            // on screen.
            top1Rl.visibility = View.GONE
            top2Rl.visibility = View.GONE
            top3Rl.visibility = View.GONE

            // Five entries with maxCount 3 give showSize 3, so the top three are shown; two
            // entries give showSize 2.
            val showSize = min(showRankList.size, maxCount)
            when (showSize) {
                1 -> {
                    val logo = showRankList[0].logo
                    setImageResource(logo, top1Url, top1IconGv)
                    top1Rl.visibility = View.VISIBLE
                    // The value is formatted with RoundingMode.FLOOR, so it is rounded down rather
                    // than to the nearest unit.
                    top1NumTv.text = ValueFormatter.formatValue(showRankList[0].value, RoundingMode.FLOOR)
                }
                2 -> {
                    val logo = showRankList[0].logo
                    setImageResource(logo, top1Url, top1IconGv)
                    top1IconGv.loadWithCircleCrop(showRankList[0].logo)
                    top1Rl.visibility = View.VISIBLE
                    top1NumTv.text = ValueFormatter.formatValue(showRankList[0].value, RoundingMode.FLOOR)
                    val logo1 = showRankList[1].logo
                    setImageResource(logo1, top2Url, top2Gv)
                    top2Gv.loadWithCircleCrop(showRankList[1].logo)
                    top2Rl.visibility = View.VISIBLE
                    top2NumTv.text = ValueFormatter.formatValue(showRankList[1].value, RoundingMode.FLOOR)
                }
                3 -> {
                    val logo = showRankList[0].logo
                    setImageResource(logo, top1Url, top1IconGv)
                    top1Rl.visibility = View.VISIBLE
                    top1NumTv.text = ValueFormatter.formatValue(showRankList[0].value, RoundingMode.FLOOR)
                    val logo1 = showRankList[1].logo
                    setImageResource(logo1, top2Url, top2Gv)
                    top2Rl.visibility = View.VISIBLE
                    top2NumTv.text = ValueFormatter.formatValue(showRankList[1].value, RoundingMode.FLOOR)
                    val logo2 = showRankList[2].logo
                    setImageResource(logo2, top3Url, top3IconGv)
                    top3Rl.visibility = View.VISIBLE
                    top3NumTv.text = ValueFormatter.formatValue(showRankList[2].value, RoundingMode.FLOOR)
                }
            }
        }

    }

    /**
     * The limit caps showSize in update. The setter only hides slots: 1 hides slots two and three,
     * and 2 hides slot three. Any other value leaves visibility unchanged, and raising the limit
     * shows nothing until the next update. The visibility checks skip assignments that would not
     * change anything.
     */
    private var maxCount: Int = 3
        set(value) {
            field = value
            when (value) {
                1 -> {
                    if (top2Rl.visibility != View.GONE) {
                        top2Rl.visibility = View.GONE
                    }
                    if (top3Rl.visibility != View.GONE) {
                        top3Rl.visibility = View.GONE
                    }
                }
                2 -> if (top3Rl.visibility != View.GONE) {
                    top3Rl.visibility = View.GONE
                }
            }
        }

}

/*
 * Feeds a ViewPager with marketing cards built from bookItems. Items with recommendType 1 become
 * resource cards with cover, name and tags, and a click routes by id; any other type becomes a
 * membership card, and a click opens the payment dialog. With two or more items, the count is
 * fixed at 1000 and realPosition wraps positions, which gives a looping carousel of partial-width
 * pages. setBookItems replaces the list, and notifyDataSetChanged arms pendingRefreshCount so that
 * getItemPosition forces live pages to be rebuilt. Each created page reports an exposure event.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.model.MarketPosBookItem
import dalsanex.ixrovik.listen.mediaplayer.model.RecommendEntity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import router.ActionRouter
import report.ExposureReporter
import java.util.UUID

class NewTextLinkAdAdapter : PagerAdapter() {

    companion object

    /** 全局强制刷新标记，>0 时 getItemPosition 返回 POSITION_NONE 让 ViewPager 重建所有可见 item。 */
    var pendingRefreshCount = 0

    var bgColor: Int = Color.parseColor("#1affffff")

    var payPosition: Int = 0

    var resourceDetail : ResourceDetail ?= null

    /**
     * Counts down pendingRefreshCount. While it is positive, each queried page returns
     * POSITION_NONE and is recreated through instantiateItem, so list or bgColor changes reach
     * pages already on screen. Once it reaches zero, pages are kept.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (pendingRefreshCount > 0) {
            pendingRefreshCount--
            POSITION_NONE
        } else POSITION_UNCHANGED
    }

    override fun notifyDataSetChanged() {
        // Arms the counter before super queries getItemPosition for live pages. With several items
        // the counter becomes 1000, which is more than the pages ViewPager holds, so every one of
        // them is rebuilt.
        pendingRefreshCount = getCount()
        super.notifyDataSetChanged()
    }

    override fun getPageWidth(position: Int): Float {
        // A single item fills the pager. Otherwise each page takes 0.656 of the width, so
        // neighbouring cards peek in from the sides.
        return if (bookItems.size == 1) 1f else (0.656f)
    }

    var bookItems: MutableList<MarketPosBookItem> = mutableListOf()

    override fun getCount(): Int {
        // Zero or one item is shown as is, while two or more report 1000 virtual positions. For
        // example, position 7 with 3 items shows item 1. With zero items no page is requested, so
        // realPosition is never reached with an empty list.
        return if (bookItems.size <= 1) bookItems.size else 1000
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val realPos = realPosition(position)
        val itemData = bookItems[realPos]
        val entity = itemData.recommendEntity
        val recommendType = itemData.recommendType
        val contentView = if (recommendType == 1) {
            val res = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_new_text_link_res_item, container, false)
            val resCl = res.findViewById<RoundConstrainLayout>(R.id.cl_res_container)
            val tvName = res.findViewById<TextView>(R.id.tv_name)
            val ivImage = res.findViewById<GlideImageView>(R.id.iv_image)
            val tvGoListen = res.findViewById<TextView>(R.id.tv_go_listen)
            val llTagContainer = res.findViewById<LinearLayout>(R.id.ll_tag_container)
            // The go-listen button shows only when the card is alone, which matches the full-width
            // page from getPageWidth.
            tvGoListen.visibility = if (bookItems.size == 1) View.VISIBLE else View.GONE
            resCl.changeBgColor(bgColor)
            ImageLoader.setImageWithSuffix(ivImage, entity?.cover, "_326x326", false)
            // Tags with style 24 select the icon variant of the name and are dropped from the tag
            // row below.
            val hasGreatWork = entity?.attractTags?.any { it?.style == 24 } ?: false
            if (hasGreatWork) {
                TagUtils.setNameWithIconAndTags(
                    tvName, entity!!.name, R.drawable.icon_search_great_work,
                    6.0f, entity.tags
                )
            } else {
                TagUtils.setNameWithTags(tvName, entity?.name, entity?.tags)
            }
            val list = entity?.attractTags
                ?.filter { it?.style != 24 }
                ?.toList()
            // Tags of type 60000 are preferred. Only when there are none are the other types used,
            // so the two groups never share a row.
            var filteredList = list?.filter { it.type == 60000 }?.toMutableList()
            if (filteredList.isNullOrEmpty()) {
                filteredList = list?.filter { it.type != 60000 }?.toMutableList()
            }
            // With exactly one tag, no width check is made. Otherwise measureTagOverflow, with a
            // limit of 3, decides whether the tags are capped to the page width or left unbounded
            // with Int.MAX_VALUE.
            val onlySubject = filteredList?.size == 1
            val maxWidth = if (!onlySubject) {
                val pageWidth = calcPageWidth(container)
                val needsLimit = AdvantageTagUtils.measureTagOverflow(
                    res.context,
                    filteredList,
                    pageWidth,
                    3
                ) != 0
                if (needsLimit) pageWidth else Int.MAX_VALUE
            } else {
                Int.MAX_VALUE
            }
            val renderedTags = AdvantageTagUtils.renderTags(
                llTagContainer,
                filteredList,
                maxWidth,
                3
            )
            // The tags that were actually rendered, not the filtered list, feed the tracking
            // string, so the reported tags match what is visible.
            val trackTagInfo = AdvantageTagUtils.buildTrackTagInfo(
                renderedTags.size,
                renderedTags,
                itemData,
            )
            res.setOnClickListener {
                // When the entity is missing, the route uses id 0.
                ActionRouter.getInstance().build(0).withLong("id", entity?.id ?: 0L).navigation()
            }
            // The page adds itself to the container. destroyItem later removes this same view
            // object, which also serves as the key in isViewFromObject.
            container.addView(res)
            // 曝光打点
            trackResource(res, realPos, trackTagInfo, entity)
            res
        } else {
            // 会员入口：有 entity 时展示其内容，否则展示本地会员价格文案
            val vip = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_new_text_link_vip_item, container, false)
            val vipCl = vip.findViewById<RoundConstrainLayout>(R.id.cl_vip_container)
            val tvGoRecharge = vip.findViewById<TextView>(R.id.tv_go_recharge)
            val tvName = vip.findViewById<TextView>(R.id.tv_name)
            val tvDesc = vip.findViewById<TextView>(R.id.tv_desc)
            val ivImage = vip.findViewById<GlideImageView>(R.id.iv_image)
            if (entity != null) {
                tvName.text = entity.name
                tvDesc.text = entity.subTitle
                ImageLoader.setImage(ivImage, entity.cover)
            } else {
                tvDesc.text = AppContextHolder.getContext().getString(R.string.vip_feature_unlimited_access_books)
                // Without an entity, the title depends on the price. At or below the threshold,
                // the VIP price is formatted by PriceFormatter.toYuan and inserted into the title;
                // above it, a fixed title is used.
                val normalBarrier = PaymentDialogHelper.getPriceThreshold()
                val vipPrice = VipSuiteManager.getVipPrice()
                val priceStr = PriceFormatter.toYuan(vipPrice)
                if (vipPrice <= normalBarrier) {
                    tvName.text = AppContextHolder.getContext().getString(R.string.vip_feature_unlimited_access_with_price, priceStr.toString())
                } else {
                    tvName.text =
                        AppContextHolder.getContext().getString(R.string.detail_vip_entrance_title_no_advert)
                }
            }
            vipCl.changeBgColor(bgColor)
            tvGoRecharge.visibility = if (bookItems.size == 1) View.VISIBLE else View.GONE
            vip.setOnClickListener {
                // Clicks do nothing until setBgAndDetail supplies a resourceDetail. The detail and
                // payPosition are read at click time, so later updates also apply to pages that
                // already exist.
                resourceDetail?.let {
                    val extras = mutableMapOf<String, Any?>()
                    extras["fromGuideEntrance"] = 1L
                    PaymentDialogHelper.showPaymentDialog(
                        resDetail = it,
                        paySource = payPosition,
                        subId = 0,
                        extraParams = extras
                    )
                }
            }
            container.addView(vip)
            // 曝光打点
            trackVip(vip, realPos, itemData)
            vip
        }
        return contentView
    }

    /**
     * Maps a virtual pager position into bookItems by modulo. For example, 1000 positions over 4
     * items repeat each item 250 times.
     */
    fun realPosition(position: Int): Int {
        return position % bookItems.size
    }


    fun setBookItems(infos: List<MarketPosBookItem>) {
        bookItems.apply {
            clear()
            addAll(infos)
        }
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Only stores the values. Pages already created keep their old bgColor until
     * notifyDataSetChanged rebuilds them.
     */
    fun setBgAndDetail(bgColor: Int, payPosition: Int, resourceDetail: ResourceDetail?) {
        this.bgColor = bgColor
        this.payPosition = payPosition
        this.resourceDetail = resourceDetail
    }

    /** 计算单页内可用于展示标签的宽度，用于判断标签是否放得下 */
    fun calcPageWidth(container: ViewGroup): Int {
        // Falls back from the measured width to the laid-out width, and then to screen width minus
        // 30dp, when the container has not been measured yet.
        val containerW = container.measuredWidth.takeIf { it > 0 }
            ?: container.width.takeIf { it > 0 }
            ?: (DensityUtil.getScreenWidth(AppContextHolder.getContext()) - DensityUtil.dp2px(AppContextHolder.getContext(), 30.0))
        // Example with several items and a 1000px container: the page is 656px, minus 92dp of
        // padding. A single item uses the full width minus 206dp instead. The result is clamped so
        // it never goes below 0.
        val pageFullW = if (bookItems.size == 1) containerW
        else (containerW * getPageWidth(0)).toInt()
        val innerPadding = if (bookItems.size == 1) DensityUtil.dp2px(AppContextHolder.getContext(), 206.0)
        else DensityUtil.dp2px(AppContextHolder.getContext(), 92.0)
        return (pageFullW - innerPadding).coerceAtLeast(0)
    }

    fun trackResource(
        view: View,
        realPosition: Int,
        trackTagInfo: String,
        entity: RecommendEntity?
    ) {
        val data = mutableMapOf<String, Any?>()
        // Each instantiation gets a new trace id, so a recreated page reports as a new trace.
        // lr_pos comes from the real index, so repeated virtual copies of one item share the same
        // position.
        data["lr_trace_id"] = UUID.randomUUID().toString()
        data["lr_src_title"] = "营销位"
        data["lr_pos"] = realPosition + 1
        data["lr_tag_info"] = trackTagInfo
        data["lr_media_type"] = 0
        data["lr_media_id"] = entity?.id
        // The entity's hashCode is the element key, and it is null when there is no entity.
        ExposureReporter.getInstance().reportElement(view, "audio_resource", entity?.hashCode(), data)
    }

    /**
     * 会员 item 曝光上报，lr_pos 使用 [realPosition]。
     */
    fun trackVip(view: View, realPosition: Int, itemData: MarketPosBookItem) {
        // The media id and type come from the playing chapter's parent, not from itemData. When
        // nothing is playing, both default to 0 before the type is passed through
        // VipReportParams.getMediaType.
        val parentBook = PlayingChapterHolder.getPlayingChapter()
        val bookId = parentBook?.parentId ?: 0L
        val parentType = parentBook?.parentType ?: 0
        val lrMediaType = VipReportParams.getMediaType(parentType)

        val data = mutableMapOf<String, Any?>()
        // 会员 item 恒为 1
        data["lr_vip_resource_intercept"] = 1
        // 场景id：会员 item 恒为 "B75"
        data["lr_vip_scene_id"] = "B75"
        data["lr_trace_id"] = UUID.randomUUID().toString()
        data["lr_media_type"] = lrMediaType
        data["lr_media_id"] = bookId
        // 位置转 1-base
        data["lr_pos"] = realPosition + 1
        ExposureReporter.getInstance().reportElement(view, "vip_entrance", itemData.hashCode(), data)
    }
}

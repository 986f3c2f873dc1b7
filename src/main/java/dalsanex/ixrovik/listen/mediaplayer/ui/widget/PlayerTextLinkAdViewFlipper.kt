/*
 * Rotates a list of player text-link items, inflating one of three layouts for each item according
 * to its style: 0 is a client advert, 2 is an offline book, and any other value is a VIP offer.
 * setData copies the list into allInfos, rebuilds the children in infoList order and starts
 * auto-flipping only when there is more than one child. showNext then reports the exposure of each
 * newly shown item. Clicks go to the listener or, for client adverts, to AdvertManager. Once
 * attached with a lifecycle owner, a PendingOrderManager callback rebuilds the items from
 * allInfos.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.lifecycle.ViewTreeLifecycleOwner

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.listen.mediaplayer.model.OfflineBookLinkAdInfo
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerTextLinkAdInfo
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerVipAdInfo
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.pro.R

import advert.AdvertManager

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import parser.NumberParser

import kotlin.jvm.JvmOverloads

import config.RemoteConfigUtils

class PlayerTextLinkAdViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    private var listener: TextLinkAdListener? = null
    /**
     * The flip interval is read from remote config only on first access, with 3000 passed to the
     * parser as the fallback.
     */
    private val scrollIntervalLazy = lazy { readScrollInterval(context) }
    /**
     * Holds the items in the same order as the children, so a child's index can look up its item
     * in showNext.
     */
    private val infoList: MutableList<PlayerTextLinkAdInfo> = mutableListOf()
    /**
     * Keeps the last list given to setData, so the pending-order callback can re-render it.
     */
    private val allInfos: MutableList<PlayerTextLinkAdInfo> = mutableListOf()

    interface TextLinkAdListener {

        fun onClientAdvertShow(itemView: View, advert: ClientAdvert?, index: Int)
        fun onVipAdShow(itemView: View, playerVipAdInfo: PlayerVipAdInfo?, index: Int)
        fun onOfflineBookShow(itemView: View, info: OfflineBookLinkAdInfo?)
        fun onVipClick(bookId: Int?)
        fun onOfflineClick(bookId: Int?)
        fun onCloseClick()
    }

    companion object {
        @JvmStatic
        private fun readScrollInterval(context: Context): Int {
            // This is a remote config value that NumberParser turns into milliseconds.
            val interval =
                RemoteConfigUtils.getParamValue(context, "param_text_ad_scroll_interval")
            return NumberParser.parseInt(interval, 3000)
        }
    }

    init {
        initOutAnimation(context)
    }

    private fun initInAnimation() {
        // The in animation stays null until the first showNext, and this check makes it load only
        // once.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_view_flipper_anim_in)
            val myInterpolator = AccelerateDecelerateInterpolator()
            inAnimation.interpolator = myInterpolator
        }
    }

    private fun initOutAnimation(context: Context?) {
        setOutAnimation(context, R.anim.slide_view_flipper_anim_out)
    }

    fun setTextLinkAdListener(textLinkAdListener: TextLinkAdListener?) {
        this.listener = textLinkAdListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback is registered with the view's hashCode and lifecycle only when a lifecycle
        // owner is found on the view tree; otherwise nothing refreshes the items.
        ViewTreeLifecycleOwner.get(this)?.lifecycle?.let {
            PendingOrderManager.registerCallback(hashCode(), it, object : PendingOrderManager.PendingOrderCallback {
                // Passing allInfos itself makes the identity check in setData skip the copy, so
                // the list is not cleared while it is being read.
                override fun callback() {
                    // 更新数据即可
                    setData(allInfos)
                }
            })
        }
    }

    private fun addItemViews(infoList: List<PlayerTextLinkAdInfo>) {
        infoList.forEach {
            // Style 0 selects the client advert layout; style 2 selects the offline layout.
            if (it.style == 0) {
                val contentView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_player_text_link_ad_flipper_item, this, false)

                val textView = contentView.findViewById<TextView>(R.id.tv_content)
                val closeIcon = contentView.findViewById<ImageView>(R.id.iv_close)

                // indexOf returns the first equal element, so two equal infos get the same index.
                val index = infoList.indexOf(it)
                bindClientAdItem(contentView, textView, closeIcon, it, index)
                addView(contentView)
            } else if (it.style == 2) {
                val contentView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_player_text_link_offline, this, false)

                val textView = contentView.findViewById<TextView>(R.id.tv_content)
                val arrowView = contentView.findViewById<ImageView>(R.id.iv_arrow)

                val index = infoList.indexOf(it)
                bindOfflineItem(contentView, textView, arrowView, it, index)
                addView(contentView)
            } else {
                val contentView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_player_vip_ad_flipper_item, this, false)

                val contentTv = contentView.findViewById<TextView>(R.id.tv_content)
                val subContentTv = contentView.findViewById<TextView>(R.id.tv_sub_content)
                val openVipTv = contentView.findViewById<TextView>(R.id.tv_open_vip)

                val index = infoList.indexOf(it)
                bindVipItem(contentView, contentTv, subContentTv, openVipTv, it, index)
                addView(contentView)
            }
        }
    }

    private fun bindClientAdItem(
        contentView: View,
        textView: TextView,
        closeIcon: ImageView,
        info: PlayerTextLinkAdInfo,
        index: Int
    ) {
        val content = info.clientAdvert?.text ?: ""
        textView.text = content

        reportClientAdvertShow(info.clientAdvert, contentView, index)

        contentView.setOnClickListener {
            onClientAdvertClick(info.clientAdvert, it)
        }

        closeIcon.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun bindVipItem(
        contentView: View,
        contentTv: TextView,
        subContentTv: TextView,
        openVipTv: TextView,
        info: PlayerTextLinkAdInfo,
        index: Int
    ) {
        val content = info.vipAdInfo?.content ?: ""
        contentTv.text = content

        var openVipText = ""

        // If there is no VIP info, a price of 0 is checked against the pending order state.
        val vipPrice = info.vipAdInfo?.vipPrice ?: 0
        // When a pending order reports a changed price, the button shows the pending-order tip
        // instead of the price string.
        if (PendingOrderManager.isPriceChanged(vipPrice)) {
            // 价格有变化
            openVipText = AppContextHolder.getAppContext().getString(R.string.text_pending_order_tip)
        } else {
            openVipText = info.vipAdInfo?.vipPriceStr ?: ""
        }
        openVipTv.text = openVipText

        if (StringUtil.isEmpty(info.vipAdInfo?.subContent)) {
            subContentTv.visibility = View.GONE
        } else {
            subContentTv.visibility = View.VISIBLE
            val spannableString = SpannableString(info.vipAdInfo!!.subContent)
            val deleteLineSpan = StrikethroughSpan()
            // The strikethrough covers the whole sub-content, from 0 to its length.
            spannableString.setSpan(
                deleteLineSpan,
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subContentTv.text = spannableString
        }

        reportVipAdShow(info.vipAdInfo, contentView, index)

        contentView.setOnClickListener { onVipOpenClick(info, it) }
    }

    private fun reportVipAdShow(
        info: PlayerVipAdInfo?,
        contentView: View,
        index: Int
    ) {
        if (info == null) {
            return
        }

        listener?.onVipAdShow(contentView, info, index)
    }

    private fun reportClientAdvertShow(
        advert: ClientAdvert?,
        contentView: View,
        index: Int
    ) {
        // A null advert skips both the recording and the listener.
        advert ?: return
        // 当前没有展现上报，需要进行上报，并修改状态
        if (advert.frequency == 0) {
            // 没有进行上报
            AdvertManager.instance().recordShow(contentView, advert)
            contentView.tag = null
            // Bumping frequency makes recordShow run only once per advert object across rebinds
            // and flips, while the listener is still told on every call.
            advert.frequency++
        }
        listener?.onClientAdvertShow(contentView, advert, index)
    }

    fun setData(advertList: List<PlayerTextLinkAdInfo>) {
        // The copy is skipped when the caller passes allInfos itself, as the pending-order
        // callback does.
        if (advertList !== allInfos) {
            allInfos.clear()
            allInfos.addAll(advertList)
        }

        // Flipping is stopped before the children are removed, so the flipper does not advance
        // while the list is being rebuilt.
        stopFlipping()
        removeAllViews()
        infoList.clear()
        infoList.addAll(advertList)
        addItemViews(infoList)

        // With one item or none, nothing flips, and the single view stays static.
        if (this.childCount > 1) {
            // The delay is the remote interval plus 1100 ms; for example, the 3000 fallback gives
            // a 4100 ms flip interval.
            setFlipInterval(this.scrollInterval + 1100)
            startFlipping()
        }
    }

    override fun showNext() {
        initInAnimation()
        super.showNext()

        // The child index equals the infoList index because addItemViews adds the children in list
        // order.
        val childIndex = this.indexOfChild(this.currentView)
        if (childIndex != -1) {
            val linkAdInfo = infoList[childIndex]
            // Any non-zero style, including 2, takes the VIP branch, and reportVipAdShow returns
            // without reporting when vipAdInfo is null.
            if (linkAdInfo.style == 0) {
                reportClientAdvertShow(
                    linkAdInfo.clientAdvert,
                    this.currentView,
                    childIndex
                )
            } else {
                reportVipAdShow(
                    linkAdInfo.vipAdInfo,
                    this.currentView,
                    childIndex
                )
            }
        }
    }

    private fun bindOfflineItem(
        contentView: View,
        textView: TextView,
        arrowView: ImageView,
        info: PlayerTextLinkAdInfo,
        index: Int
    ) {
        val offLineBookInfo = info.offLineBookInfo
        val content = offLineBookInfo?.progressText ?: ""
        textView.text = content

        // An offline item is reported to the listener only when it is bound, not when it flips
        // back into view.
        listener?.onOfflineBookShow(contentView, offLineBookInfo)

        contentView.setOnClickListener {
            onOfflineBookClick(offLineBookInfo, it)
        }

        arrowView.setOnClickListener {
            onOfflineIconClick(offLineBookInfo, it)
        }
    }

    /**
     * Both the arrow and the row forward the same type value, so they reach the same listener
     * handler.
     */
    private fun onOfflineIconClick(offLineBookInfo: OfflineBookLinkAdInfo?, view: View) {
        listener?.onOfflineClick(offLineBookInfo?.type)
    }

    private fun onOfflineBookClick(offLineBook: OfflineBookLinkAdInfo?, view: View) {
        listener?.onOfflineClick(offLineBook?.type)
    }

    private fun onVipOpenClick(info: PlayerTextLinkAdInfo, view: View) {
        listener?.onVipClick(info.vipAdInfo?.type)
    }

    private fun onCloseClick(view: View) {
        listener?.onCloseClick()
    }

    private val scrollInterval: Int
        get() = scrollIntervalLazy.value

    private fun onClientAdvertClick(info: ClientAdvert?, view: View) {
        // A client advert click is only recorded with AdvertManager; the listener is not notified.
        AdvertManager.instance().recordClick(info)
    }
}

/*
 * Renders one information sub-card from a SubCardInfo: front and back title and subtitle, an icon,
 * a background color and a horizontal progress bar whose width is a fraction of the card's width.
 * setInfo does all the binding and installs the click handler. Clicks go to a callback that
 * setItemClickListener stores. Because the click handler reads the stored callback only when a
 * click happens, the listener can be registered before or after setInfo.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.infocard.model.SubCardInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.utils.glide.GlideLoader
import com.lordaren.rif.widget.view.CornerConstraintLayout
import com.lordaren.rif.widget.view.GlideImageView

class SubCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each lookup runs on first access, after the init block has inflated the layout into this
     * view, so the ids resolve against the inflated children.
     */
    private val itemRootCcl by lazy { findViewById<CornerConstraintLayout>(R.id.rif_business_info_card_sub_card_item_ccl) }
    private val progressCl by lazy { findViewById<CornerConstraintLayout>(R.id.rif_business_info_card_sub_card_reverse_progress_ccl) }
    private val positiveRl by lazy { findViewById<RelativeLayout>(R.id.rif_business_info_card_sub_card_rl) }
    private val reverseRl by lazy { findViewById<RelativeLayout>(R.id.rif_business_info_card_sub_card_reverse_rl) }
    private val titleTv by lazy { findViewById<TextView>(R.id.rif_business_info_card_sub_card_title_tv) }
    private val descTv by lazy { findViewById<TextView>(R.id.rif_business_info_card_sub_card_desc_tv) }
    private val reverseTitleTv by lazy { findViewById<TextView>(R.id.rif_business_info_card_sub_card_reverse_title_tv) }
    private val reverseDescTv by lazy { findViewById<TextView>(R.id.rif_business_info_card_sub_card_reverse_desc_tv) }
    private val iconGv by lazy { findViewById<GlideImageView>(R.id.rif_business_info_card_sub_card_icon_gv) }
    /**
     * Defaults to a no-op so clicks before any registration do nothing instead of failing.
     */
    private var callBack: ((Int, String) -> Unit) = { _, _ -> }

    init {
        // Passing this with attachToRoot true makes the inflated views direct children here, which
        // the lazy findViewById calls depend on.
        LayoutInflater.from(context).inflate(R.layout.rif_business_info_card_sub_card_view, this, true)
    }

    /**
     * An empty path loads the bundled default drawable directly; any other path goes through
     * GlideLoader, whose callbacks only toggle the icon's visibility.
     */
    private fun loadPic(drawablePath: String, img: GlideImageView) {
        Logger.info(TAG, "[loadPic]->drawablePath:$drawablePath")
        if (drawablePath.isEmpty()) {
            img.load(R.drawable.rif_business_info_card_sub_card_default)
            Logger.error(TAG, "[loadPic]  path:$drawablePath not exist.")
        } else {
            context?.let { it1 ->
                // Show the image once loaded, hide it on failure or when cleared
                GlideLoader.loadImage(
                    it1,
                    drawablePath,
                    img,
                    { img.visibility = VISIBLE },
                    { img.visibility = View.GONE },
                    { img.visibility = View.GONE }
                )
            }
        }
    }

    fun setInfo(info: SubCardInfo) {
        // backProcess is read as a percentage, for example 37 becomes 0.37.
        var temp = info.backProcess.toFloat() / 100f
        //进度特殊化。
        temp = when {
            temp < 0.05 -> {
                0f
            }
            temp < 0.1 -> {
                0.1f
            }
            else -> {
                temp
            }
        }
        if (context != null) {
            titleTv?.text = info.frontTitle
            descTv?.text = info.frontSubTitle
            reverseTitleTv?.text = info.backTitle
            reverseDescTv?.text = info.backSubTitle

            iconGv?.let { loadPic(info.getIconResourcePath(), it) }

            // Color.parseColor throws IllegalArgumentException for strings it cannot parse. The
            // catch turns that into the default card color instead of a crash.
            val bgColor = if (!TextUtils.isEmpty(info.subCardViewBg)) {
                Logger.info(TAG, "[setInfo]->subCardViewBg:${info.subCardViewBg}")
                //处理解析异常。需要try。
                try {
                    Color.parseColor(info.subCardViewBg)
                } catch (exception: Exception) {
                    Logger.error(TAG, "[setInfo]->subCardViewBg setColorString error:$exception")
                    ContextCompat.getColor(context, R.color.rif_business_info_card_sub_card_default)
                }
            } else {
                Logger.info(TAG, " [setInfo]->subCardViewBg  default color")
                ContextCompat.getColor(context, R.color.rif_business_info_card_sub_card_default)
            }
            itemRootCcl?.setBackgroundColor(bgColor)
            itemRootCcl?.setBottomRadius(7f)

            // Same parse-or-default rule as the background, applied to the progress bar's own
            // color string.
            val barColor = if (!TextUtils.isEmpty(info.backProcessBg)) {
                Logger.info(TAG, "[setInfo]->backProcessBg:${info.backProcessBg}")
                //处理解析异常。需要try。
                try {
                    Color.parseColor(info.backProcessBg)
                } catch (exception: Exception) {
                    Logger.error(TAG, " [setInfo]->backProcessBg setColorString error:$exception")
                    ContextCompat.getColor(context, R.color.rif_business_info_card_sub_card_default)
                }
            } else {
                Logger.info(TAG, " [setInfo]->backProcessBg  default color")
                ContextCompat.getColor(context, R.color.rif_business_info_card_sub_card_default)
            }
            progressCl?.setBackgroundColor(barColor)
            progressCl?.setBottomRadius(7f)


            // Each setInfo call replaces the previous listener, so a click reports the jumpType
            // and jumpURL of the most recently bound info before the event is passed to
            // EventCollector.
            setOnClickListener {
                callBack(info.jumpType, info.jumpURL)
                EventCollector.getInstance().onViewClicked(it)
            }
            // Posted so that width is read after this view has been laid out rather than while it
            // may still be 0. For example, a width of 300 and a fraction of 0.37 give a bar 111 px
            // wide.
            post {
                progressCl?.layoutParams?.width = (temp * width).toInt()
                progressCl?.requestLayout()
            }
        }
    }

    /**
     * 完全交给外部处理了。注册的是UI的监听
     */
    fun setItemClickListener(callBack: ((Int, String) -> Unit)) {
        Logger.info(TAG, " [onItemClick]")
        // Only the field changes; the click handler set in setInfo picks up the new callback on
        // the next click.
        this.callBack = callBack
    }

    companion object {
        private const val TAG = "SubCardView"
    }


}

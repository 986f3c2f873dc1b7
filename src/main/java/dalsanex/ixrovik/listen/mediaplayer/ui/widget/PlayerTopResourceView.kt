/*
 * A player header that shows the current resource's cover, title and chapter name, plus a collect
 * button with a count shown up to "99+". setResourceInfo stores the id, publish type and detail,
 * then fills the cover and titles and reports exposure. The two click handlers read those stored
 * fields, so clicks before that call use id 0, type 0 and a null detail. setCollectView sets the
 * collect state and count baseline from data, and setCollectViewByUserAction adjusts that same
 * count locally and returns it through a callback. The tint methods recolor the texts, icons and
 * collect background, and the reset method returns them to white.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import dalsanex.ixrovik.listen.databinding.LayoutPlayerTopRescourceBinding
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import f0.ExposureReporter

import kotlin.jvm.JvmOverloads

import r1.FontHelper

import java.util.UUID

import wl.RouterFacade

class PlayerTopResourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    private val binding: LayoutPlayerTopRescourceBinding = LayoutPlayerTopRescourceBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    var resourceId: Long = 0L


    var resourceDetail: ResourceDetail? = null
    /**
     * This is the count baseline set by setCollectView and changed by setCollectViewByUserAction.
     */
    var collectCount: Long = 0

    /**
     * 资源发布类型
     */
    var publishType: Int = 0

    init {
        // Disabling clipping lets child views draw outside this view's bounds.
        clipChildren = false
        //设置自定义字体
        FontHelper.setNumFont(context, binding.tvCollectCount)
        setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // Publish type 2 is passed through; any other value is sent as 0.
            val type = if (publishType != 2) 0 else 2
            RouterFacade.getRouter().build("/listen/detail/resource_detail")
                .withLong("id", resourceId).withInt("publish_type", type).navigation()
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.viewCollectParent.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // Clicking the collect area passes the stored publish type and detail to
            // ResourceUtil.openBuy, not to the resource page.
            ResourceUtil.openBuy(context, publishType, resourceDetail, "", true)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    private fun setCover(cover: String?) {
        val cacheKey = binding.ivTopCover.tag
        val coverKey = DensityUtil.toCacheKey(cover)
        // The cover is loaded only when its cache key differs from the one kept in the view tag.
        // The first call always loads because the tag starts null, and repeated calls with the
        // same cover skip the reload.
        if (coverKey != cacheKey) {
            ImageLoader.loadCover(binding.ivTopCover, cover, "_326x326")
            binding.ivTopCover.tag = coverKey
        }
    }

    private fun setResName(title: String?) {

        if (StringUtil.isNotEmpty(title)) {
            binding.tvResName.visibility = View.VISIBLE
            binding.tvResName.text = title
        } else {
            // INVISIBLE keeps the title's space, so the chapter line does not move when the title
            // is empty.
            binding.tvResName.visibility = View.INVISIBLE
        }
    }

    fun setChapterName(chapterName: String?, hasBuy: Boolean) {
        if (StringUtil.isNotEmpty(chapterName)) {
            binding.tvChapterName.visibility = View.VISIBLE
            if (hasBuy) {
                // The tag text is appended to the chapter name, and setTextWithTag draws it using
                // the inflated tag view with a 4 dp value.
                val tag = "已购"
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_player_chapter_buy_tag, this, false)
                        as TextView
                view.text = tag
                DensityUtil.setTextWithTag(
                    binding.tvChapterName,
                    chapterName + tag,
                    tag, view, 0, DensityUtil.dp2px(context, 4.0)
                )
            } else {
                binding.tvChapterName.text = chapterName
            }
        } else {
            binding.tvChapterName.visibility = View.INVISIBLE
        }
    }

    fun setTitles(title: String?, chapterName: String?, hasBuy: Boolean) {
        setResName(title)
        setChapterName(chapterName, hasBuy)

    }

    fun reportResourceExposure(resourceId: Long, publishType: Int, resourceName: String?) {
        val paramMap: MutableMap<String, Any?> = mutableMapOf()
        paramMap["lr_media_id"] = resourceId
        paramMap["lr_media_type"] = if (publishType == 2) 1 else 0
        paramMap["lr_media_name"] = resourceName
        // Each call gets a fresh trace id. Because that id is in the map, the map's hashCode
        // passed to the reporter also differs between calls.
        paramMap["lr_trace_id"] = UUID.randomUUID().toString()
        paramMap["lr_src_title"] = "标题"
        ExposureReporter.instance.getReporter()
            .reportExposure(this, "audio_resource", paramMap.hashCode(), paramMap)
    }


    /**
     * @param collected 是否已收藏
     * @param statsCollect 收藏数
     */
    fun setCollectView(collected: Boolean, statsCollect: Long = 0) {
        // The stored count becomes the baseline for later user toggles, even when the resource is
        // already collected.
        this.collectCount = statsCollect
        binding.viewCollectBg.visibility = View.VISIBLE
        binding.tvCollectTitle.visibility = View.VISIBLE
        if (collected) {
            binding.tvCollectCount.visibility = View.GONE
            binding.ivCollect.visibility = View.GONE
            //已收藏
            binding.tvCollectTitle.text = this.resources.getString(R.string.listen_already_collect)
        } else {
            binding.tvCollectCount.visibility = View.VISIBLE
            binding.ivCollect.visibility = View.VISIBLE
            binding.tvCollectTitle.text = this.resources.getString(R.string.listen_collect)
            // A count of 0 shows the no-count icon and clears the count text.
            if (statsCollect > 0) {
                binding.ivCollect.setImageResource(R.drawable.player_uncollect_has_count)
                binding.tvCollectCount.text = formatCount(statsCollect)
            } else {
                binding.ivCollect.setImageResource(R.drawable.player_uncollect_no_count)
                binding.tvCollectCount.text = ""
            }
        }

        // The collect button's element exposure is reported on every call.
        ExposureReporter.instance.getReporter()
            .reportElement(NoArgumentsInfo(binding.viewCollectParent, "collect_button", false))

    }

    /**
     * 收藏入口的用户操作更新，返回最新的收藏数
     */
    fun setCollectViewByUserAction(
        collected: Boolean,
        listener: (Long) -> Unit
    ) {
        if (collected) {
            // Collecting adds one to the local count and hides the count and icon.
            collectCount += 1
            binding.tvCollectCount.visibility = View.GONE
            binding.ivCollect.visibility = View.GONE
            binding.tvCollectTitle.text = this.resources.getString(R.string.listen_already_collect)
        } else {
            binding.tvCollectCount.visibility = View.VISIBLE
            binding.ivCollect.visibility = View.VISIBLE
            binding.tvCollectTitle.text = this.resources.getString(R.string.listen_collect)

            // Un-collecting clamps at zero. A count of 1 becomes 0 with the no-count icon, and 150
            // becomes 149, shown as "99+".
            if (collectCount - 1 <= 0L) {
                collectCount = 0L
                binding.ivCollect.setImageResource(R.drawable.player_uncollect_no_count)
            } else {
                collectCount--
                binding.tvCollectCount.text = formatCount(collectCount)
                binding.ivCollect.setImageResource(R.drawable.player_uncollect_has_count)
            }
        }
        // The listener always receives the count after this update.
        listener.invoke(collectCount)
    }

    fun setTintColor(color: String) {
        SkinViewUtils.tintImage(binding.ivCollect, color)
        SkinViewUtils.tintImage(binding.ivResNameArrow, color)
        SkinViewUtils.tintText(binding.tvResName, color)
        SkinViewUtils.tintText(binding.tvChapterName, color)
        SkinViewUtils.tintText(binding.tvCollectCount, color)
        SkinViewUtils.tintText(binding.tvCollectTitle, color)
        SkinViewUtils.tintBackground(binding.viewCollectBg, color)
    }

    fun resetTintColor() {
        binding.ivCollect.clearColorFilter()
        binding.ivResNameArrow.clearColorFilter()
        binding.tvResName.setTextColor(Color.WHITE)
        binding.tvChapterName.setTextColor(Color.WHITE)
        binding.tvCollectCount.setTextColor(Color.WHITE)
        binding.tvCollectTitle.setTextColor(Color.WHITE)
        // mutate keeps the color change from reaching other views that share the drawable's state.
        // A null background or a non-gradient drawable is left unchanged.
        binding.viewCollectBg.background?.mutate().let {
            if (it is GradientDrawable) {
                it.setColor(ContextCompat.getColor(context, R.color.color_1affffff))
            }
        }
    }

    fun formatCount(count: Long): String {
        // For example, 99 shows "99" and 100 shows "99+".
        return if (count > 99L) "99+" else "$count"
    }

    fun setResourceInfo(
        resId: Long,
        publishType: Int,
        title: String?,
        chapterName: String?,
        hasBuy: Boolean,
        resourceDetail: ResourceDetail?,

        ) {
        // These fields are stored before the UI is filled because the click handlers read them
        // later.
        this.resourceId = resId
        this.publishType = publishType
        this.resourceDetail = resourceDetail
        setCover(resourceDetail?.cover)
        setTitles(title, chapterName, hasBuy)
        reportResourceExposure(resId, publishType, title)
    }
}

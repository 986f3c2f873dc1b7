/*
 * Shows a rank label, an icon plus text in a rounded container, that can also act as a link. The
 * init block inflates the layout and fills the three lateinit view fields, which every other
 * method reads. The setData overloads all end in the three-argument form, which sets visibility
 * and the click handler. setStyleByPage recolors page 4, and resetMargin moves the bottom margin.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * 排行榜标签
 */
class ResourceTagViewRankLong @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private lateinit var container: RoundConstrainLayout
    private lateinit var tvContent: TextView
    private lateinit var ivRank: ImageView

    init {
        init(context)
    }

    fun init(context: Context){
        // Passing this as the root attaches the layout to this FrameLayout, so the lookups search
        // the newly inflated children.
        val root = inflate(context, R.layout.resource_tag_view_rank_long, this)
        container = root.findViewById(R.id.rcl_container)
        tvContent = root.findViewById(R.id.tv_resource_rank)
        ivRank = root.findViewById(R.id.iv_rank)
    }

    /**
     * @param offset 调整marginBottom的offset值
     */
    fun resetMargin(offset: Int) {
        // Nothing happens if the view has no layout params yet or the parent uses params without
        // margins. Example: if 24dp converts to 72px, an offset of 10 gives a 62px bottom margin.
        // Reassigning layoutParams makes the view lay out again.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.apply {
                bottomMargin = DensityUtil.dp2px(context, 24.0) - offset
            }
            layoutParams = lp
        }
    }

    override fun setData(content: String) {
        setData(content, null)
    }

    fun setData(content: String?, url: String?) {
        setData(content, url, null)
    }

    override fun setStyleByPage(page: Int) {
        if (page == 4) {
            container.changeBorderStrokeColor(
                ContextCompat.getColor(container.context, R.color.color_0a000000))
            container.changeBgColor(ContextCompat.getColor(container.context, R.color.color_26000000))
            ivRank.setImageResource(R.drawable.ic_rank_2)
            tvContent.setTextColor(resources.getColor(R.color.color_ccffffff))
        }
    }

    fun setData(content: String?, url: String?, oc: View.OnClickListener? = null) {
        // When StringUtil.isEmpty reports the content empty, the view becomes GONE and tvContent
        // keeps its earlier text.
        visibility = if (StringUtil.isEmpty(content)) GONE else {
            tvContent.text = content
            VISIBLE
        }
        // A listener is set only when there is a callback or a URL. Otherwise, any listener from
        // an earlier call is removed.
        if (oc != null || !StringUtil.isEmpty(url))  {
            setOnClickListener {
                // The click is reported to EventCollector before and after the work. The callback
                // runs first, then the URL is opened.
                EventCollector.getInstance().onViewClickedBefore(it)
                oc?.onClick(it)
                CoverUrlHelper.openUrl(url)
                EventCollector.getInstance().onViewClicked(it)
            }
        } else {
            setOnClickListener(null)
            // Removing the listener does not clear the clickable flag that setting one turned on,
            // so it is cleared here.
            isClickable = false
        }
    }
}

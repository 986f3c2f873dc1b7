/*
 * ViewHolder for a recommend-page topic card that shows one of two layouts, each inflated lazily
 * from a view stub the first time its style is bound. bindTopic inflates the stub for the topic's
 * style, hides both layouts, and then fills and shows the matching one. Any other style leaves
 * both hidden. Clicks send an event typed by the topic's pt. Exposure is reported separately
 * through trackTopicExposure. For style 2, the mask view is tinted with a colour taken from the
 * cover bitmap, computed off the main thread.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.BitmapLoader
import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.ImageLoader2
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.listen.book.data.TopicInfo
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageActivityTopicItemBinding
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPagePicItemBinding
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPagePicTitleDescItemBinding
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.EventReporter

/**
 * 功能描述：推荐页 活动专区（专题）的 ViewHolder
 */
class RecommendTopicViewHolder(val topicBinding: LayoutRecommendPageActivityTopicItemBinding) : RecyclerView.ViewHolder(topicBinding.root) {

    /**
     * Stays null until inflateBindingForStyle(1) inflates its stub, then is reused on every later
     * bind of this holder.
     */
    var picBinding: LayoutRecommendPagePicItemBinding? = null
    var titleDescBinding: LayoutRecommendPagePicTitleDescItemBinding? = null

    companion object {
        fun createViewHolder(parent: ViewGroup): RecommendTopicViewHolder {
            val topicBinding = LayoutRecommendPageActivityTopicItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return RecommendTopicViewHolder(topicBinding)
        }

        /**
         * Without a usable bitmap, the mask gets a fixed tint straight away. Otherwise the colour
         * is extracted on the Default dispatcher, and the first value of the result is applied on
         * Main, where views must be touched.
         */
        private fun setCoverWithColorFilter(view: ImageView?, bitmap: Bitmap?) {
            if (bitmap == null || bitmap.isRecycled) {
                view?.setColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_IN)
                return
            }

            appScope().launch(Dispatchers.Main) {
                val magicColor = withContext(Dispatchers.Default) {
                    ColorExtractor.getMagicColor(bitmap)
                }
                view?.setColorFilter(magicColor.first, PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * The visible cover and the bitmap for the mask tint are loaded separately from the same
         * url, and the mask is tinted once the bitmap callback arrives.
         */
        fun loadCover(view: ImageView?, cover: String?, maskView: ImageView?) {
            ImageLoader2.loadImage(view, cover)
            BitmapLoader.loadBitmap(cover) { bmp ->
                setCoverWithColorFilter(maskView, bmp)
            }
        }
    }

    fun bindTopic(topic: TopicInfo) {
        // 样式
        inflateBindingForStyle(topic.style)
        // Hiding comes after inflation so that a freshly inflated layout also starts hidden,
        // leaving only the branch below to show one.
        hideBindings()
        when (topic.style) {
            1 -> { // 样式1：纯图片
                picBinding?.apply {
                    root.visibility = View.VISIBLE
                    dotText.text = itemView.resources.getString(R.string.topic)
                    ImageLoader2.loadImage(coverView, topic.cover)
                }
            }

            2 -> { // 样式2：图片+标题+描述
                titleDescBinding?.apply {
                    root.visibility = View.VISIBLE
                    dotText.text = itemView.resources.getString(R.string.topic)
                    titleText.text = topic.topicName
                    descText.text = topic.desc
                    loadCover(coverView, topic.cover, colorFilterView)
                }
            }
        }

        // The listener is replaced on each bind, so a recycled holder reports the current topic's
        // pt and url. The collector's before and after calls bracket the report.
        topicBinding.root.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            EventReporter.builder().setType(topic.pt)
                .putString("url", topic.url)
                .send()
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * Builds the exposure parameters for this card and registers the root view with the exposure
     * reporter under activity_entrance.
     */
    fun trackTopicExposure(
        topic: TopicInfo,
        moduleId: Int,
        moduleName: String,
        moduleOrder: Int,
        rowIndex: Int,
        colIndex: Int,
        srcType: Int
    ) {
        val extParamsMap = mutableMapOf<String, Any>()
        // A missing topic id is reported as 0.
        extParamsMap["lr_activity_id"] = topic.id ?: 0L
        // A new trace id is generated on every call, so repeated calls for the same topic get
        // different ids.
        extParamsMap["lr_trace_id"] = UUID.randomUUID().toString()
        extParamsMap["lr_module_id"] = moduleId
        extParamsMap["lr_module_name"] = moduleName
        extParamsMap["lr_module_order"] = moduleOrder
        extParamsMap["lr_pt"] = topic.pt
        extParamsMap["lr_pt_name"] = topic.topicName ?: ""
        extParamsMap["lr_src_type"] = srcType     // int
        // Position is sent as "row,col", for example row 2 and column 0 give "2,0".
        extParamsMap["lr_feed_order"] = "$rowIndex,$colIndex"
        extParamsMap["lr_need_temp_set"] = false
        extParamsMap["lr_label_title"] = "专题"
        // The root view's hash code serves as the identifier of this exposure.
        ExposureReporter.getReporter().reportViewExposure(
            topicBinding.root,
            "activity_entrance",
            topicBinding.root.hashCode(),
            extParamsMap
        )
    }

    /**
     * A ViewStub can be inflated only once, so each binding is created only when still null and
     * then cached. Other styles inflate nothing.
     */
    fun inflateBindingForStyle(style: Int) {
        when (style) {
            1 -> {
                if (picBinding == null) {
                    picBinding = LayoutRecommendPagePicItemBinding.bind(topicBinding.picItemStub.inflate())
                }
            }

            2 -> {
                if (titleDescBinding == null) {
                    titleDescBinding =
                        LayoutRecommendPagePicTitleDescItemBinding.bind(topicBinding.picTitleDescItemStub.inflate())
                }
            }
        }
    }

    /**
     * Only layouts already inflated are hidden, and stubs not yet inflated are left as they are.
     */
    fun hideBindings() {
        picBinding?.root?.visibility = View.GONE
        titleDescBinding?.root?.visibility = View.GONE
    }
}

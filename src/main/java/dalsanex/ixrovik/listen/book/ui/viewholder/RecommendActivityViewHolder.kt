/*
 * Shows one recommendation-page activity entry in a RecyclerView cell, using one of two layouts
 * picked by the item's style, and opens the entry through ActionRouter when tapped. bind inflates
 * the needed ViewStub on first use, hides both sub-layouts, then shows and fills only the layout
 * for the current style. The two optional bindings persist as the holder is recycled across items
 * of different styles. reportExposure sends an exposure event tied to the root view with a grid
 * position worked out from the adapter position. clearImages cancels Glide loads on any cover that
 * has been inflated.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.ActivityInfo
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageActivityItemBinding
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPagePicItemBinding
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPagePicTitleDescItemBinding
import navigation.ActionRouter
import com.bumptech.glide.Glide
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecommendActivityViewHolder private constructor(
    private val binding: LayoutRecommendPageActivityItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until inflateStyleView inflates the matching stub, then kept for the holder's lifetime,
     * so each stub is inflated at most once per holder; a ViewStub cannot be inflated twice.
     */
    private var picItemBinding: LayoutRecommendPagePicItemBinding? = null
    private var picTitleDescItemBinding: LayoutRecommendPagePicTitleDescItemBinding? = null

    /**
     * A style that was never shown leaves its binding null, and that cover is skipped.
     */
    fun clearImages() {
        picItemBinding?.cover?.let { Glide.with(it).clear(it) }
        picTitleDescItemBinding?.cover?.let { Glide.with(it).clear(it) }
    }

    fun reportExposure(activityInfo: ActivityInfo, moduleId: Int, moduleName: String, moduleOrder: Int, srcType: Int) {
        // Assumes two items per row, so positions 0 and 1 give row 1 and position 5 gives row 3;
        // NO_POSITION (-1) gives -1 / 2 + 1 = 1.
        val feedRow = bindingAdapterPosition / 2 + 1
        // Turns the span index into a 1-based column, so span 0 gives 1 and span 1 gives 2; an
        // unassigned span (-1) gives 0, and layout params from another layout manager fall back to
        // 1.
        val feedColumn = (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
            if (it.spanIndex == -1) 0 else it.spanIndex + 1
        } ?: 1

        // The trace id is regenerated on every call, so repeated exposures of the same entry carry
        // different ids.
        val params = mutableMapOf<String, Any>(
            "lr_activity_id" to (activityInfo.id ?: 0L),
            "lr_trace_id" to UUID.randomUUID().toString(),
            "lr_module_id" to moduleId,
            "lr_module_name" to moduleName,
            "lr_module_order" to moduleOrder,
            "lr_pt" to activityInfo.pt,
            "lr_pt_name" to (activityInfo.title ?: ""),
            "lr_src_type" to srcType,
            "lr_feed_order" to "$feedRow,$feedColumn",
            "lr_need_temp_set" to false,
            "lr_label_title" to activityInfo.name
        )

        // The root view's hashCode is the element key, so the key follows this holder's view
        // instance rather than the activity being shown.
        ExposureReporter.getReporter().reportElement(
            binding.root,
            "activity_entrance",
            binding.root.hashCode(),
            params
        )
    }

    /**
     * A recycled holder may have both stubs inflated from earlier items, so both are hidden before
     * bind makes the current one visible again.
     */
    fun hideItems() {
        picItemBinding?.root?.visibility = View.GONE
        picTitleDescItemBinding?.root?.visibility = View.GONE
    }

    // 1：图片样式；2：图片+标题+描述样式
    fun inflateStyleView(style: Int) {
        // Any style other than 1 or 2 inflates nothing.
        when (style) {
            1 -> {
                if (picItemBinding == null) {
                    picItemBinding = LayoutRecommendPagePicItemBinding.bind(binding.picStub.inflate())
                }
            }
            2 -> {
                if (picTitleDescItemBinding == null) {
                    picTitleDescItemBinding = LayoutRecommendPagePicTitleDescItemBinding.bind(binding.picTitleDescStub.inflate())
                }
            }
        }
    }

    fun bind(activityInfo: ActivityInfo) {
        // 按需创建
        inflateStyleView(activityInfo.style)

        hideItems()

        // 展示
        when (activityInfo.style) {
            // For a style other than 1 or 2, both layouts stay hidden and only the click listener
            // below is set.
            1 -> {
                picItemBinding?.let {
                    it.root.visibility = View.VISIBLE
                    it.typeName.text = activityInfo.typeName
                    ImageLoader.loadImage(it.cover, activityInfo.cover)
                }
            }
            2 -> {
                picTitleDescItemBinding?.let {
                    it.root.visibility = View.VISIBLE
                    it.typeName.text = activityInfo.typeName
                    it.title.text = activityInfo.title
                    it.desc.text = activityInfo.desc
                    // The background view gets a tint taken from the same cover image.
                    setCoverWithColorFilter(it.cover, activityInfo.cover, it.background)
                }
            }
        }
        // The listener is set on every bind and replaces the previous item's listener, so a
        // recycled cell always routes to its current activity.
        binding.root.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // The url is sent as a string and also parsed into the "id" extra: a url of "123"
            // gives id 123, while a null or non-numeric url gives -1.
            ActionRouter.getInstance()
                .build(activityInfo.pt)
                .withString("url", activityInfo.url)
                .withLong("id", activityInfo.url?.toLongOrNull() ?: -1L)
                .navigate()
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    companion object {
        /**
         * Loads the cover into coverView and separately fetches a bitmap to tint
         * textBackgroundView. A missing or recycled bitmap gives a fixed half-transparent black
         * tint. Otherwise the colour is extracted on Dispatchers.Default, and the first value of
         * the pair is applied on the main thread. It is in the companion object so it can be
         * called without a holder instance.
         */
        fun setCoverWithColorFilter(coverView: ImageView?, cover: String?, textBackgroundView: ImageView?) {
            ImageLoader.loadImage(coverView, cover)
            GlideUtils.loadBitmapIntoView(textBackgroundView, cover) { bitmap ->
                val backgroundView = textBackgroundView ?: return@loadBitmapIntoView
                if (bitmap == null || bitmap.isRecycled) {
                    backgroundView.setColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_IN)
                    return@loadBitmapIntoView
                }
                // With no lifecycle owner on the view tree, no tint is applied. Otherwise the work
                // runs in that owner's lifecycleScope and is cancelled when the owner is
                // destroyed.
                val lifecycleOwner = backgroundView.findViewTreeLifecycleOwner() ?: return@loadBitmapIntoView
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    val pair = withContext(Dispatchers.Default) {
                        ColorExtractor.magicColor(bitmap)
                    }
                    backgroundView.setColorFilter(pair.first, PorterDuff.Mode.SRC_IN)
                    // Recycling comes after magicColor has finished with the bitmap, since it runs
                    // only once the withContext block has returned.
                    bitmap.recycle()
                }
            }
        }

        /**
         * Inflates with attachToParent false because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): RecommendActivityViewHolder {
            val binding = LayoutRecommendPageActivityItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RecommendActivityViewHolder(binding)
        }
    }
}

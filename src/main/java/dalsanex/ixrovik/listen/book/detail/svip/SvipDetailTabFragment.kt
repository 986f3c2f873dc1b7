/*
 * Shows one image, fetched by URL, in a scroll view built in code. Both onViewCreated and
 * setImageUrl go through updateImage, which clears the old image and launches a view-scoped
 * coroutine: Glide downloads the file on the IO dispatcher, the file is decoded downsampled, and
 * setBitmap shows it on the main thread. loadJob and currentBitmap hold the single in-flight load
 * and the single owned bitmap; clearImage releases both.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SVIP 详情 Tab 的图片页
 */
class SvipDetailTabFragment : ReportAndroidXFragment() {

    private var imageView: ImageView? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Recycled before replacement or on clear, so the view must let go of it first.
     */
    private var currentBitmap: Bitmap? = null
    private var loadJob: Job? = null // 跟踪加载任务，避免泄漏

    @JvmField var imageUrl: String = ""

    companion object {
        private const val ARG_IMAGE_URL = "image_url"

        /**
         * Passes the URL through arguments so it survives fragment recreation.
         */
        fun newInstance(imageUrl: String): SvipDetailTabFragment {
            return SvipDetailTabFragment().apply {
                val args = Bundle()
                args.putString(ARG_IMAGE_URL, imageUrl)
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument keeps the current URL, which starts as "" and then skips loading.
        imageUrl = arguments?.getString(ARG_IMAGE_URL) ?: imageUrl
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val padding = DensityUtil.dip2px(context, 16.0)
        // 创建图片视图
        imageView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            this.scaleType = ImageView.ScaleType.FIT_CENTER
            this.adjustViewBounds = true
            setPadding(padding, DensityUtil.dip2px(context, 16.0), padding, DensityUtil.dip2px(context, 24.0))  // 边距：左右16dp，上16dp，下24dp
        }

        // 创建滚动视图容器
        scrollView = NestedScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            overScrollMode = View.OVER_SCROLL_NEVER
            isFillViewport = false
            setBackgroundColor(Color.TRANSPARENT) // 透明背景
            imageView?.let { addView(it) }
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, scrollView)
        return scrollView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始只加载图片，不滚动
        updateImage(scrollToTop = false)
    }

    /**
     * 更新图片，并按需滚动到顶部
     * @param scrollToTop 是否强制滚动到顶部（用于imageUrl变化时）
     */
    private fun updateImage(scrollToTop: Boolean) {
        val context = context ?: return
        val imageView = this.imageView ?: return
        // Screen width minus the image view's 16dp side padding; if 16dp is 32px, a 1080px screen
        // gives 1016.
        val scrollWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 16.0) * 2

        // 清理之前加载任务和资源
        clearImage()

        if (imageUrl.isNotEmpty()) {
            loadNetworkImage(imageUrl, scrollWidth)
        }

        if (scrollToTop) {
            this.scrollView?.post { this.scrollView?.scrollTo(0, 0) }
        } else {
            imageView.requestLayout()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release the load and bitmap before dropping the views, which are rebuilt in the next
        // onCreateView.
        clearImage()
        this.imageView = null
        this.scrollView = null
    }


    /**
     * 计算合适的缩放比例，避免内存溢出
     */
    private fun calculateSampleSize(srcWidth: Int, srcHeight: Int, requiredSize: Int): Int {
        // Non-positive sizes mean no downsampling.
        if (srcWidth <= 0 || srcHeight <= 0 || requiredSize <= 0) return 1

        // Doubling stops before the decoded width falls under three quarters of requiredSize:
        // requiredSize 1016 gives target 762, and a 4000px width passes 2000 and 1000 but not 500,
        // so sampleSize is 4.
        val targetDisplaySize = (requiredSize * 0.75f).toInt().coerceAtLeast(1)
        var sampleSize = 1
        while (srcWidth / (sampleSize * 2) >= targetDisplaySize) {
            sampleSize *= 2
        }
        // Caps decoded pixels at 18 million for tall images: 4000×100000 at 4 is 1000×25000 = 25M,
        // so it doubles to 8, giving 500×12500.
        val maxPixels = 6000000 * 3L
        while ((srcWidth.toLong() / sampleSize) * (srcHeight.toLong() / sampleSize) > maxPixels) {
            sampleSize *= 2
        }
        return sampleSize.coerceAtLeast(1)
    }

    /**
     * 清理图片，取消加载任务
     */
    private fun clearImage() {
        // Cancel first so a pending load cannot call setBitmap afterwards; detach the drawable
        // before recycling so the view never draws a recycled bitmap.
        loadJob?.cancel()
        loadJob = null
        imageView?.setImageDrawable(null)
        recycleBitmap()
    }
    /**
     * 按采样率解码图片文件，避免OOM
     */
    private fun decodeSampledBitmap(path: String?, requiredSize: Int): Bitmap? {
        // Reads only dimensions; a null or unreadable path leaves them non-positive and returns
        // null without decoding.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val srcWidth = bounds.outWidth
        val srcHeight = bounds.outHeight
        if (srcWidth <= 0 || srcHeight <= 0) return null

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.RGB_565
            inDither = true
            inSampleSize = calculateSampleSize(srcWidth, srcHeight, requiredSize)
        }

        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 加载网络图片（使用协程异步）
     */
    private fun loadNetworkImage(imageUrl: String?, requiredSize: Int) {
        loadJob?.cancel()
        // Cancelled with the view lifecycle; viewLifecycleOwner is read only when a view exists,
        // as both callers of updateImage ensure.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Any download or decode failure becomes a null bitmap, which setBitmap shows as
                // an empty image.
                runCatching {
                    // submit().get() blocks, hence the IO dispatcher; DATA keeps the original
                    // bytes on disk for later loads.
                    val file = Glide.with(this@SvipDetailTabFragment)
                        .asFile()
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .submit()
                        .get()
                    decodeSampledBitmap(file.absolutePath, requiredSize)
                }.getOrNull()
            }

            // If the view went away meanwhile, nothing else owns the bitmap, so it is recycled
            // here.
            if (!isAdded || view == null || imageView == null) {
                bitmap?.takeIf { !it.isRecycled }?.recycle()
                return@launch
            }

            setBitmap(bitmap)
        }
    }

    /**
     * 安全设置Bitmap到ImageView
     */
    private fun setBitmap(bitmap: Bitmap?) {
        if (imageView == null) {
            bitmap?.takeIf { !it.isRecycled }?.recycle()
            return
        }

        imageView?.setImageDrawable(null)
        recycleBitmap()

        currentBitmap = bitmap
        if (bitmap != null && !bitmap.isRecycled) {
            imageView?.setImageBitmap(bitmap)
        }
    }

    /**
     * 回收当前Bitmap，避免内存泄漏
     */
    private fun recycleBitmap() {
        currentBitmap?.takeIf { !it.isRecycled }?.recycle()
        currentBitmap = null
    }

    /**
     * 外部公开方法：更新imageUrl并刷新（强制滚动到顶部）
     */
    fun setImageUrl(url: String?) {
        // Saving to arguments lets a recreated fragment reload it in onCreate; before a view
        // exists only the stored URL changes.
        this.imageUrl = url ?: ""
        arguments?.putString(ARG_IMAGE_URL, this.imageUrl)
        view ?: return
        updateImage(scrollToTop = true)
    }
}

/*
 * A bottom bar of five playback buttons, two labels and a gradient background image, which sends
 * taps to a player controller. Each handler, the icon refresh and the exposure report use the
 * controller given to setController. If none was given, they use PlayerManager's current
 * controller, and they do nothing when both are null. The skin methods swap icons, either loaded
 * by Glide from local files or taken from packaged drawables, and tint the gradient image. A color
 * taken from a skin background sets hasCustomColor, which stops setGradientBackground from
 * changing the tint until resetColors clears the flag.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.utils.clickTrack
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import exposure.ExposureReporter

import java.io.File
import java.util.HashMap

import kotlin.jvm.JvmOverloads

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import playback.PlayerManager

class PlayerBottomControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rewind15Button: ImageView
    private val prevButton: ImageView
    private val playPauseButton: ImageView
    private val nextButton: ImageView
    private val forward15Button: ImageView
    private val rewind15Text: android.widget.TextView
    private val forward15Text: android.widget.TextView
    private val gradientBgView: ImageView

    /**
     * Both animators are built in initAnimators and cancelled in onDetachedFromWindow. No repeat
     * count is set, so each start plays one turn.
     */
    private var rewindAnimator: ObjectAnimator? = null
    private var forwardAnimator: ObjectAnimator? = null

    //持有播放器实例
    private var playerController: PlayerController? = null
    /**
     * pauseDrawable is shown only while playing, and playDrawable in every other state. applySkin
     * and setDefaultSkin replace both, and updatePlayPauseIcon reads them.
     */
    private var pauseDrawable: Drawable? = null
    private var playDrawable: Drawable? = null
    /**
     * Kept so that resetColors can restore this tint after a color taken from an image is dropped.
     */
    private var gradientColor: Int? = null // 保存初始渐变色
    // 记录是否已应用动态取色
    private var hasCustomColor = false

    init {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_player_bottom_control, this, true)
        rewind15Button = view.findViewById(R.id.iv_rewind_15)
        prevButton = view.findViewById(R.id.iv_pre)
        playPauseButton = view.findViewById(R.id.iv_play_pause)
        nextButton = view.findViewById(R.id.iv_next)
        forward15Button = view.findViewById(R.id.iv_forward_15)
        rewind15Text = view.findViewById(R.id.tv_rewind_15)
        forward15Text = view.findViewById(R.id.tv_forward_15)
        gradientBgView = view.findViewById(R.id.view_gradient_bg)
        pauseDrawable =
            ContextCompat.getDrawable(context, R.drawable.player_suspend_v2)
        playDrawable =
            ContextCompat.getDrawable(context, R.drawable.player_play_pause_v2)
        // Must run after the buttons are assigned, because the animators target those views.
        initAnimators()
        initClickListeners()
    }

    /**
     * 动画初始化封装
     */
    private fun initAnimators() {
        // One full counter-clockwise turn in 500 ms. The forward animator below turns clockwise.
        rewindAnimator = ObjectAnimator.ofFloat(rewind15Button, "rotation", 0f, -360f).apply {
            duration = 500
            repeatMode = ObjectAnimator.RESTART
        }
        forwardAnimator = ObjectAnimator.ofFloat(forward15Button, "rotation", 0f, 360f).apply {
            duration = 500
            repeatMode = ObjectAnimator.RESTART
        }
    }

    /**
     * 点击事件封装
     */
    private fun initClickListeners() {
        rewind15Button.setOnClickListener { onRewindClick(it); }
        forward15Button.setOnClickListener { onForwardClick(it); }
        prevButton.clickTrack { onPrevClick(it) }
        nextButton.clickTrack { onNextClick(it) }
        playPauseButton.setOnClickListener { onPlayPauseClick(it) }
    }

    private fun onRewindClick(view: View) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "PlayerBottomControlView -> 点击快退")
        // Cancelling first makes a tap during a running spin restart it from 0 degrees instead of
        // being ignored.
        rewindAnimator?.cancel()
        rewindAnimator?.start()
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        // seekBy moves back 15 seconds, and only if the controller is paused or playing.
        controller?.let { seekBy(it, false) }
    }

    private fun onForwardClick(view: View) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "PlayerBottomControlView -> 点击快进")
        forwardAnimator?.cancel()
        forwardAnimator?.start()
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        controller?.let { seekBy(it, true) }
    }

    private fun onPrevClick(view: View) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "PlayerBottomControlView -> 点击上一章")
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        controller?.playPrevious()
    }

    private fun onNextClick(view: View) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "PlayerBottomControlView -> 点击下一章")
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        controller?.playNext(false)
    }

    private fun onPlayPauseClick(view: View) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "PlayerBottomControlView -> 点击播放/暂停")
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        controller?.let {
            if (it.isActive()) {
                // An active controller is paused; any other state starts playback.
                it.pause(1)
            } else {
                it.play()
            }
        }
    }

    /**
     * Passing null brings back the fallback to PlayerManager's current controller. Exposure data
     * is re-registered because the media ids may have changed.
     */
    fun setController(controller: PlayerController?) {
        playerController = controller
        reportButtonExposure()
    }

    fun updatePlayPauseIcon() {
        // With no controller set, the current global controller is used for this refresh only.
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        // Branches are tested in order, and only isPlaying picks the pause icon. A paused, active,
        // loading or missing controller all show playDrawable.
        when {
            controller?.isPlaying() == true -> playPauseButton.setImageDrawable(pauseDrawable)
            controller?.isPaused() == true -> playPauseButton.setImageDrawable(playDrawable)
            controller?.isActive() == true -> playPauseButton.setImageDrawable(playDrawable)
            controller?.isLoading() == true -> playPauseButton.setImageDrawable(playDrawable)
            else -> playPauseButton.setImageDrawable(playDrawable)
        }
        // The play/pause button type in the exposure data depends on isPlaying, so it is
        // re-registered on each refresh.
        reportButtonExposure()
    }

    private fun reportButtonExposure() {
        val controller = playerController ?: PlayerManager.getInstance().currentController()
        val itemData = controller?.currentMusicItem()?.getData()

        // Only chapter items carry the parent and chapter ids needed below; for any other item, or
        // none, nothing is reported.
        if (itemData !is ResourceChapterItem) {
            return
        }
        val id = itemData.parentId
        val type = itemData.parentType
        // A parentType of 2 is reported as media type "1", and every other value as "0".
        val mediaType = if (type == 2) 1 else 0

        val baseParams = HashMap<String, Any>().apply {
            put("lr_media_id", id.toString())
            put("lr_media_type", mediaType.toString())
            put("is_bottom_minibar", 1)
        }
        // Rewind gets button type 0 and forward type 1. Previous and next repeat that 0/1 pattern
        // and add the chapter id.
        val p1 = HashMap(baseParams).apply { put("lr_btn_type", 0) }
        val p2 = HashMap(baseParams).apply { put("lr_btn_type", 1) }
        val p3 = HashMap(baseParams).apply {
            put("lr_btn_type", 0)
            put("lr_audio_contentid", itemData.chapterId)
        }
        val p4 = HashMap(baseParams).apply {
            put("lr_btn_type", 1)
            put("lr_audio_contentid", itemData.chapterId)
        }

        val isPlaying = controller?.isPlaying() ?: false
        val p5 = HashMap(baseParams).apply {
            // Type 1 while playing, otherwise 0.
            put("lr_btn_type", if (isPlaying) 1 else 0)
        }

        ExposureReporter.reporter().apply {
            // Each map's hashCode is used as the element key, so two maps with the same contents
            // give the same key.
            trackElement(rewind15Button, "forward_back_button", p1.hashCode(), p1)
            trackElement(forward15Button, "forward_back_button", p2.hashCode(), p2)
            trackElement(prevButton, "section_switch_button", p3.hashCode(), p3)
            trackElement(nextButton, "section_switch_button", p4.hashCode(), p4)
            trackElement(playPauseButton, "play_switch_button", p5.hashCode(), p5)
        }
    }

    // 按秒数快进/快退，结果限制在 0 到总时长之间
    private fun seekBy(controller: PlayerController, forward: Boolean, offsetSeconds: Int = 15) {
        // Loading or idle controllers ignore the seek.
        if (controller.isPaused() || controller.isPlaying()) {
            val currentPosition = controller.currentPosition()
            val delta = offsetSeconds * 1000L
            val newPosition = if (forward) currentPosition + delta else currentPosition - delta
            // Clamped to the track, e.g. at 10,000 ms a rewind gives -5,000, which becomes 0; at
            // 50,000 ms of a 60,000 ms track, forward gives 65,000, which becomes 60,000.
            controller.seek(newPosition.coerceIn(0L, controller.getDuration()))
        }
    }

    fun applySkin(style: PlayerSkinViewModel.SkinStyle?) {
        // A null style brings back the packaged icons at the 32 dp size.
        if (style == null) {
            setDefaultSkin()
            return
        }
        // An existing file is decoded by Glide asynchronously, so onReady runs later and is
        // skipped if the view has left the window. Otherwise the default resource is delivered at
        // once.
        fun loadDrawable(path: String?, defaultRes: Int, onReady: (Drawable) -> Unit) {
            if (path != null && File(path).exists()) {
                Glide.with(this)
                    .asBitmap()
                    .load(File(path))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (isAttachedToWindow) onReady(BitmapDrawable(resources, resource))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else {
                onReady(ContextCompat.getDrawable(context, defaultRes)!!)
            }
        }

        loadDrawable(style.prevIconPath, R.drawable.icon_player_pre_v3) { prevButton.setImageDrawable(it) }
        loadDrawable(style.nextIconPath, R.drawable.icon_player_next_v3) { nextButton.setImageDrawable(it) }
        // The play and pause icons are only stored here. One loaded from a file after the refresh
        // below is shown at the next updatePlayPauseIcon call.
        loadDrawable(style.playIconPath, R.drawable.player_play_pause_v2) { playDrawable = it }
        loadDrawable(style.pauseIconPath, R.drawable.player_suspend_v2) { pauseDrawable = it }
        // Skinned play/pause is 68 dp, against 32 dp in setDefaultSkin.
        setPlayPauseSize(68)
        updatePlayPauseIcon()
    }

    private fun setPlayPauseSize(dp: Int) {
        // Converts dp to pixels, e.g. 68 dp at density 3.0 gives 204 px.
        val pixelSize = (dp * context.resources.displayMetrics.density).toInt()
        // Assigning layoutParams again makes the view request a new layout with the new size.
        playPauseButton.layoutParams = playPauseButton.layoutParams.apply {
            width = pixelSize
            height = pixelSize
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        forwardAnimator?.cancel()
        rewindAnimator?.cancel()
    }

    /**
     * 应用背景皮肤 (图片或动态)
     */
    fun applySkinBg(bg: PlayerSkinViewModel.SkinBackground) {
        // STATIC uses staticPath and every other media type uses dynamicPath. Either one is
        // decoded as a single bitmap.
        val path = when (bg.mediaType) {
            PlayerSkinViewModel.SkinMediaType.STATIC -> bg.staticPath
            else -> bg.dynamicPath
        }
        // With a null, empty or missing path, the current tint stays as it is.
        if (!path.isNullOrEmpty() && File(path).exists()) {
            Glide.with(this).asBitmap().load(File(path))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(res: Bitmap, t: Transition<in Bitmap>?) {
                        // Color extraction runs off the main thread, and the view is changed only
                        // back on Main, after checking that it is still attached and a color was
                        // found.
                        appScope().launch(Dispatchers.Default) {
                            val color = extractDominantColor(res)
                            withContext(Dispatchers.Main) {
                                if (isAttachedToWindow && color != null) {
                                    // 标记已应用自定义颜色
                                    hasCustomColor = true
                                    // SRC_IN paints the color over the image's visible pixels and
                                    // keeps their transparency, so the gradient shape stays.
                                    gradientBgView.setColorFilter(
                                        color,
                                        PorterDuff.Mode.SRC_IN
                                    )
                                }
                            }
                        }
                    }

                    override fun onLoadCleared(p: Drawable?) {}
                })
        }
    }

    /**
     * 应用主题色
     */
    fun applyThemeColor(value: String) {
        rewind15Button.applyTintColor(value)
        forward15Button.applyTintColor(value)
        rewind15Text.applyTextColor(value)
        forward15Text.applyTextColor(value)
    }

    /**
     * 设置渐变背景色
     */
    fun setGradientBackground(color: Int) {
        // The color is always stored, but it is drawn only while no color taken from an image is
        // in use.
        gradientColor = color
        if (!hasCustomColor) {
            gradientBgView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * 从图片提取主色调
     */
    private fun extractDominantColor(bitmap: Bitmap): Int? {
        return try {
            // Empty or recycled bitmaps give no color.
            if (bitmap.width == 0 || bitmap.height == 0 || bitmap.isRecycled) return null

            // The strip height is 100 dp in pixels, kept between 1 and the bitmap height. For
            // example, 275 px at density 2.75 shrinks to 200 for a 200 px tall image.
            val h = (100 * context.resources.displayMetrics.density).toInt().coerceIn(1, bitmap.height)
            val crop = Bitmap.createBitmap(bitmap, 0, bitmap.height - h, bitmap.width, h)
            // Scaling the bottom strip down to one filtered pixel gives roughly its average color.
            val small = Bitmap.createScaledBitmap(crop, 1, 1, true)
            val color = small.getPixel(0, 0)

            // createBitmap can return the source itself when the crop covers the whole bitmap. The
            // check keeps the loaded bitmap from being recycled.
            if (crop != bitmap) crop.recycle()
            if (small != crop) small.recycle()
            color
        } catch (e: Exception) {
            // Any failure gives null, and the caller then leaves the tint unchanged.
            null
        }
    }

    /**
     * 重置所有颜色为默认值
     */
    fun resetColors() {
        // Clearing the flag lets setGradientBackground tint the gradient again.
        hasCustomColor = false

        // 重置渐变背景色
        gradientColor?.let { gradientBgView.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
            ?: gradientBgView.clearColorFilter()

        // 重置所有 ImageView
        rewind15Button.clearColorFilter()
        // Removes the tint from all five buttons, including any applied through applyThemeColor.
        forward15Button.clearColorFilter()
        prevButton.clearColorFilter()
        nextButton.clearColorFilter()
        playPauseButton.clearColorFilter()

        // 重置所有 TextView
        rewind15Text.setTextColor(Color.WHITE)
        // The labels go back to white.
        forward15Text.setTextColor(Color.WHITE)
    }

    /**
     * Loads the packaged icons synchronously, unlike applySkin's file loads, and sets the smaller
     * 32 dp play/pause size.
     */
    private fun setDefaultSkin() {
        // 恢复静态资源图片
        prevButton.setImageResource(R.drawable.icon_player_pre_v3)
        nextButton.setImageResource(R.drawable.icon_player_next_v3)
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.player_suspend_v2)
        playDrawable = ContextCompat.getDrawable(context, R.drawable.player_play_pause_v2)
        setPlayPauseSize(32)
        updatePlayPauseIcon()
    }
}

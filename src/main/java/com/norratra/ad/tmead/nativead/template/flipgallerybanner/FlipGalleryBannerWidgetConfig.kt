/*
 * Collects the flip banner's settings through chainable setters that return this config. These
 * cover scale-animation timings, scale factors and target size, flip duration, feature switches
 * and a scale listener. Every setter normalizes its input: durations are clamped to at least 0,
 * factors to at least 0.1, and non-positive target sizes become unset. Read-only getters expose
 * the stored values. build checks the banner data and constructs FlipGalleryBannerWidget with this
 * config, returning null on invalid data or any thrown error.
 */
package com.norratra.ad.tmead.nativead.template.flipgallerybanner

import android.content.Context
import com.norratra.ad.annotation.Keep
import com.norratra.ad.integration.nativead.TMETemplateParams
import com.norratra.ad.log.AdLogger
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerWidgetConfig

/**
 * 翻转轮播图配置
 *
 * 使用 Builder 模式创建
 */
@Keep
open class FlipGalleryBannerWidgetConfig(
    context: Context,
    bannerInfo: FlipGalleryBannerInfo,
    tmeTemplateParams: TMETemplateParams
) : GalleryBannerWidgetConfig(context, bannerInfo, tmeTemplateParams) {

    /**
     * 获取翻转轮播图信息
     */
    override val bannerInfo: FlipGalleryBannerInfo
        get() = super.bannerInfo as FlipGalleryBannerInfo

    // ========== 缩放动画参数 ==========

    /** 通过 setter 设置的参数 */
    private var _scaleStartDelay: Long = DEFAULT_SCALE_START_DELAY
    private var _scaleUpDuration: Long = DEFAULT_SCALE_UP_DURATION
    private var _scaleHoldDuration: Long = DEFAULT_SCALE_HOLD_DURATION
    private var _scaleDownDuration: Long = DEFAULT_SCALE_DOWN_DURATION

    private var _scaleFactorX: Float = DEFAULT_SCALE_FACTOR_X
    private var _scaleFactorY: Float = DEFAULT_SCALE_FACTOR_Y
    /**
     * Null means no target size. setScaleTarget stores null for any non-positive dimension.
     */
    private var _scaleTargetX: Int? = null
    private var _scaleTargetY: Int? = null

    // ========== 翻转专属参数 ==========

    /** 翻转动画时长 */
    private var _flipDuration: Long = DEFAULT_FLIP_DURATION

    /** 是否启用首卡自动缩放 */
    private var _enableFirstCardScale: Boolean = true

    /** 是否启用卡片翻转能力 */
    private var _enableCardFlip: Boolean = true

    /** 是否允许重复翻转 */
    private var _allowReflip: Boolean = true

    /** 首次视频重播时跳过的时长 */
    var timeSkippedWhenFirstVideoReplay: Int = 0

    // ========== Getter：直接返回设置的值 ==========

    val scaleStartDelay: Long get() = _scaleStartDelay
    /**
     * Getters have no setters of their own, so values change only through the clamping setter
     * methods below.
     */
    val scaleUpDuration: Long get() = _scaleUpDuration
    val scaleHoldDuration: Long get() = _scaleHoldDuration
    val scaleDownDuration: Long get() = _scaleDownDuration

    val scaleFactorX: Float get() = _scaleFactorX
    val scaleFactorY: Float get() = _scaleFactorY
    val scaleTargetX: Int? get() = _scaleTargetX
    val scaleTargetY: Int? get() = _scaleTargetY

    val flipDuration: Long get() = _flipDuration
    val enableFirstCardScale: Boolean get() = _enableFirstCardScale
    val enableCardFlip: Boolean get() = _enableCardFlip
    val allowReflip: Boolean get() = _allowReflip

    /** 卡片缩放回调 */
    private var _onScaleChangeListener: ((Int, Float) -> Unit)? = null

    /**
     * Null until setOnScaleChangeListener is called.
     */
    val onScaleChangeListener: ((Int, Float) -> Unit)?
        get() = _onScaleChangeListener


    // ========== Setter 方法链 ==========

    /** 设置缩放起始延迟（毫秒） */
    fun setScaleStartDelay(value: Long): FlipGalleryBannerWidgetConfig = apply {
        // A negative delay becomes 0, so -50 is stored as 0 ms.
        _scaleStartDelay = value.coerceAtLeast(0L)
    }

    /** 设置放大过渡时长（毫秒） */
    fun setScaleUpDuration(value: Long): FlipGalleryBannerWidgetConfig = apply {
        _scaleUpDuration = value.coerceAtLeast(0L)
    }

    /** 设置放大保持时长（毫秒） */
    fun setScaleHoldDuration(value: Long): FlipGalleryBannerWidgetConfig = apply {
        _scaleHoldDuration = value.coerceAtLeast(0L)
    }

    /** 设置缩小过渡时长（毫秒） */
    fun setScaleDownDuration(value: Long): FlipGalleryBannerWidgetConfig = apply {
        _scaleDownDuration = value.coerceAtLeast(0L)
    }

    /** 设置放大比例 X */
    fun setScaleFactorX(value: Float): FlipGalleryBannerWidgetConfig = apply {
        // Values under 0.1 are raised, so 0.05 or a negative value becomes 0.1.
        _scaleFactorX = value.coerceAtLeast(0.1f)
    }

    /** 设置放大比例 Y */
    fun setScaleFactorY(value: Float): FlipGalleryBannerWidgetConfig = apply {
        _scaleFactorY = value.coerceAtLeast(0.1f)
    }

    /**
     * Applies the same 0.1 floor as the single-axis setters, to each axis independently.
     */
    fun setScaleFactor(x: Float, y: Float): FlipGalleryBannerWidgetConfig = apply {
        _scaleFactorX = x.coerceAtLeast(0.1f)
        _scaleFactorY = y.coerceAtLeast(0.1f)
    }

    /** 设置缩放目标尺寸 */
    fun setScaleTarget(width: Int, height: Int): FlipGalleryBannerWidgetConfig = apply {
        // Each dimension is checked on its own, so setScaleTarget(0, 200) leaves X unset and sets
        // Y to 200.
        _scaleTargetX = if (width > 0) width else null
        _scaleTargetY = if (height > 0) height else null
    }

    /** 一次性设置完整的缩放时序 */
    fun setScaleTimings(
        startDelay: Long,
        upDuration: Long,
        holdDuration: Long,
        downDuration: Long
    ): FlipGalleryBannerWidgetConfig = apply {
        // All four phases are replaced together, with the same floor of 0 as the individual
        // setters.
        _scaleStartDelay = startDelay.coerceAtLeast(0L)
        _scaleUpDuration = upDuration.coerceAtLeast(0L)
        _scaleHoldDuration = holdDuration.coerceAtLeast(0L)
        _scaleDownDuration = downDuration.coerceAtLeast(0L)
    }

    /** 设置翻转动画时长（毫秒） */
    fun setFlipDuration(value: Long): FlipGalleryBannerWidgetConfig = apply {
        // A negative flip duration is stored as 0.
        _flipDuration = value.coerceAtLeast(0L)
    }

    /** 设置是否启用首卡自动缩放 */
    fun setEnableFirstCardScale(value: Boolean): FlipGalleryBannerWidgetConfig = apply {
        _enableFirstCardScale = value
    }

    /** 设置是否启用卡片翻转能力 */
    fun setEnableCardFlip(value: Boolean): FlipGalleryBannerWidgetConfig = apply {
        _enableCardFlip = value
    }

    /** 设置是否允许重复翻转 */
    fun setAllowReflip(value: Boolean): FlipGalleryBannerWidgetConfig = apply {
        _allowReflip = value
    }


    /** 设置缩放状态监听器 */
    fun setOnScaleChangeListener(listener: (Int, Float) -> Unit): FlipGalleryBannerWidgetConfig =
        apply {
            // Only one listener is kept, and a later call replaces the earlier one.
            _onScaleChangeListener = listener
        }

    override fun toString(): String {
        // The output leaves out timeSkippedWhenFirstVideoReplay and the listener; unset targets
        // print as "not set".
        return """
            FlipGalleryBannerWidgetConfig {
                scaleStartDelay: ${scaleStartDelay} ms
                scaleUpDuration: ${scaleUpDuration} ms
                scaleHoldDuration: ${scaleHoldDuration} ms
                scaleDownDuration: ${scaleDownDuration} ms
                scaleFactorX: ${scaleFactorX}
                scaleFactorY: ${scaleFactorY}
                scaleTargetX: ${scaleTargetX?.let { "${it}px" } ?: "not set"}
                scaleTargetY: ${scaleTargetY?.let { "${it}px" } ?: "not set"}
                flipDuration: ${flipDuration} ms
                enableFirstCardScale: ${enableFirstCardScale}
                enableCardFlip: ${enableCardFlip}
                allowReflip: ${allowReflip}
            }
        """.trimIndent()
    }

    /** 构建组件，数据无效或创建失败时返回 null */
    override fun build(): FlipGalleryBannerWidget? {
        // Invalid banner data returns null before any widget is constructed.
        if (!bannerInfo.isValid()) {
            return null
        }
        return try {
            FlipGalleryBannerWidget(this)
        } catch (e: Throwable) {
            // Throwable is caught, so Errors as well as Exceptions during construction are logged
            // and turned into a null result.
            AdLogger.error(TAG, "build", e)
            null
        }
    }

    /**
     * With the defaults, the four scale phases add up to 0 + 300 + 2000 + 300 = 2600 ms.
     */
    companion object {
        const val TAG = "FlipGalleryBannerWidgetConfig"

        // ========== 默认值常量 ==========
        /** 默认缩放起始延迟（毫秒） */
        const val DEFAULT_SCALE_START_DELAY = 0L
        /** 默认放大过渡时长（毫秒） - 平滑进入 */
        const val DEFAULT_SCALE_UP_DURATION = 300L
        /** 默认放大保持时长（毫秒） - 停留显示 */
        const val DEFAULT_SCALE_HOLD_DURATION = 2000L
        /** 默认缩小过渡时长（毫秒） - 平滑退出 */
        const val DEFAULT_SCALE_DOWN_DURATION = 300L
        /** 默认宽度放大比例 */
        const val DEFAULT_SCALE_FACTOR_X = 1.2f
        /** 默认高度放大比例 */
        const val DEFAULT_SCALE_FACTOR_Y = 1.2f
        /** 默认翻转动画时长（毫秒） */
        const val DEFAULT_FLIP_DURATION = 300L
    }
}

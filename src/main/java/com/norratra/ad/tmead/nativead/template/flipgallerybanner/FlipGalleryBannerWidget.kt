/*
 * Extends GalleryBannerWidget and hands flip-specific work to a FlipGalleryBannerWidgetImpl. The
 * impl is made the first time the parent asks for an adapter. Each lifecycle override runs the
 * parent's version first, then forwards to the impl if it exists. Before createAdapter has run,
 * the forwarding calls and the subtitle and scale controls have no effect.
 */
package com.norratra.ad.tmead.nativead.template.flipgallerybanner

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.norratra.ad.adapter.GalleryBannerAdapter
import com.norratra.ad.annotation.Keep
import com.norratra.ad.tmead.nativead.template.flipgallerybanner.impl.FlipGalleryBannerWidgetImpl
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerWidget
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerWidgetConfig

/**
 * 翻转式文字和轮播图模版组件
 */
@Keep
class FlipGalleryBannerWidget(
    flipConfig: FlipGalleryBannerWidgetConfig
) : GalleryBannerWidget(flipConfig) {

    /** 实现类 */
    private var impl: FlipGalleryBannerWidgetImpl? = null

    /**
     * 创建翻转轮播Adapter - 覆写父类方法
     */
    override fun createAdapter(
        context: Context,
        config: GalleryBannerWidgetConfig,
        needPlayVideo: Boolean
    ): GalleryBannerAdapter {
        // The impl is created once with this widget and reused, so later adapter requests share
        // the same impl.
        if (impl == null) {
            impl = FlipGalleryBannerWidgetImpl(this)
        }
        return impl!!.createAdapter(context, config, needPlayVideo)
    }

    /**
     * 生命周期：绑定到窗口
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe call skips forwarding while no adapter has been created yet.
        impl?.onAttachedToWindow()
    }

    /**
     * 生命周期：暂停
     */
    override fun pause() {
        super.pause()
        impl?.pause()
    }

    /**
     * 生命周期：释放
     */
    override fun release() {
        super.release()
        impl?.release()
    }

    /**
     * 生命周期：恢复
     */
    override fun resume() {
        super.resume()
        impl?.resume()
    }

    /**
     * 设置副标题淡入淡出动画时长
     */
    fun setSubTitleFadeDuration(duration: Long) {
        // Has no effect before createAdapter has created the impl.
        impl?.setSubTitleFadeDuration(duration)
    }

    /**
     * 主动触发卡片放大
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun startScaleUp(callback: (() -> Unit)? = null) {
        // If the impl does not exist yet, nothing animates and the callback is never invoked.
        impl?.startScaleUp(callback)
    }

    /**
     * 主动触发卡片缩小
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun startScaleDown(callback: (() -> Unit)? = null) {
        // Same as startScaleUp: without an impl the callback is never called.
        impl?.startScaleDown(callback)
    }
}

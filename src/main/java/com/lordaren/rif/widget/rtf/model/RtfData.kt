/*
 * Rich-text model holding an ordered list of RtfNode entries plus background and click settings,
 * built through chainable methods that each return the same instance. As a BgDataProvider, its
 * background fields are read by loaders such as DefaultBgLoader, which apply the order url > path
 * > drawable > resId and fall back to bgPlaceholderResId. Each background setter also marks
 * hasSetBackground, and each event setter turns on the matching clickable flag only when it is
 * given a non-null event.
 */
package com.lordaren.rif.widget.rtf.model

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.rtf.loader.BgDataProvider
import java.util.LinkedList

/**
 * 富文本数据
 */
open class RtfData : BgDataProvider {

    /**
     * Created lazily on first access; a LinkedList keeps insertAtFirst at index 0 cheap.
     */
    val nodes by lazy { LinkedList<RtfNode>() }

    /** 是否已经设置了背景 */
    var hasSetBackground: Boolean = false
        private set

    /** 背景drawable */
    final override var backgroundDrawable: Drawable? = null
        private set

    /** 背景文件路径 */
    final override var backgroundPath: String? = null
        private set

    /** 背景drawable资源ID */
    final override var backgroundResId: Int = RES_ID_NONE
        private set

    /** 背景图资源url */
    final override var backgroundUrl: String? = null
        private set

    /** 背景图 placeholder，默认：[R.drawable.rif_widget_shape_default_drawable_placeholder] */
    @DrawableRes
    final override var bgPlaceholderResId: Int = R.drawable.rif_widget_shape_default_drawable_placeholder
        private set

    /** 单击事件 */
    var onClickEvent: (((View, Fragment) -> Unit)?) = null
        private set

    /** 长按事件 */
    var onLongClickEvent: (((View, Fragment) -> Boolean)?) = null
        internal set

    /** 是否设置 ClickEvent */
    var isClickable: Boolean = false
        private set

    /** 是否设置 LongClickEvent */
    var isLongClickable: Boolean = false
        internal set

    constructor()

    /**
     * Copies the node references into this object's own list, so adding or removing nodes here
     * leaves the source's list unchanged, although the node objects themselves are shared.
     */
    constructor(data: RtfData) : this() {
        nodes.addAll(data.nodes)
        backgroundResId = data.backgroundResId
        backgroundDrawable = data.backgroundDrawable
        backgroundUrl = data.backgroundUrl
        backgroundPath = data.backgroundPath
        bgPlaceholderResId = data.bgPlaceholderResId
        onClickEvent = data.onClickEvent
        onLongClickEvent = data.onLongClickEvent
        isClickable = data.isClickable
        isLongClickable = data.isLongClickable
    }

    fun append(node: RtfNode): RtfData {
        nodes.add(node)
        return this
    }

    fun append(nodes: List<RtfNode>): RtfData {
        this.nodes.addAll(nodes)
        return this
    }

    fun insertAtFirst(node: RtfNode): RtfData {
        nodes.add(0, node)
        return this
    }

    fun insertAtFirst(nodes: List<RtfNode>): RtfData {
        this.nodes.addAll(0, nodes)
        return this
    }

    fun remove(node: RtfNode): RtfData {
        nodes.remove(node)
        return this
    }

    /**
     * Removes only the first node whose uuid matches and leaves the list untouched when none
     * matches; reading uuid generates it on each node that has not been read before.
     */
    fun remove(uuid: String): RtfData {
        nodes.firstOrNull { it.uuid == uuid }?.let {
            nodes.remove(it)
        }
        return this
    }

    fun clear() {
        nodes.clear()
    }

    /**
     * 设置背景
     */
    fun setBackground(provider: BgDataProvider): RtfData {
        backgroundUrl = provider.backgroundUrl
        backgroundPath = provider.backgroundPath
        backgroundDrawable = provider.backgroundDrawable
        backgroundResId = provider.backgroundResId
        bgPlaceholderResId = provider.bgPlaceholderResId
        hasSetBackground = true
        return this
    }

    /**
     * 背景图资源地址
     * @param url 资源url
     */
    fun setBackgroundUrl(url: String): RtfData {
        backgroundUrl = url
        hasSetBackground = true
        return this
    }

    /**
     * 本地背景图文件路径
     * @param path 本地文件路径
     */
    fun setBackgroundPath(path: String): RtfData {
        backgroundPath = path
        hasSetBackground = true
        return this
    }

    /**
     * 设置背景图
     * 背景图优先级： url > path > drawable > resId
     * @param drawable 背景图drawable
     */
    fun setBackgroundDrawable(drawable: Drawable): RtfData {
        backgroundDrawable = drawable
        hasSetBackground = true
        return this
    }

    /**
     * 设置背景图
     * 背景图优先级： url > path > drawable > resId
     * @param resId 背景资源Id
     */
    fun setBackgroundResId(resId: Int): RtfData {
        backgroundResId = resId
        hasSetBackground = true
        return this
    }

    /**
     * 设置背景图占位图
     */
    fun setBgPlaceholderResId(resId: Int): RtfData {
        // Marks hasSetBackground even though only the placeholder changes.
        bgPlaceholderResId = resId
        hasSetBackground = true
        return this
    }

    /**
     * 设置点击事件，将自动触发[setClickable]
     */
    fun setOnClickEvent(event: ((View, Fragment) -> Unit)?): RtfData {
        // A null event is ignored: the existing handler and isClickable stay as they were, so
        // passing null does not clear a click handler.
        event?.let {
            onClickEvent = event
            setClickable(true)
        }
        return this
    }

    /**
     * 设置长按事件，将自动触发[setLongClickable]
     */
    fun setOnLongClickEvent(event: ((View, Fragment) -> Boolean)?): RtfData {
        // As with the click event, null leaves both the previous handler and isLongClickable
        // unchanged.
        event?.let {
            onLongClickEvent = event
            setLongClickable(true)
        }
        return this
    }

    /**
     * 设置点击事件
     */
    fun setClickable(clickable: Boolean): RtfData {
        isClickable = clickable
        return this
    }

    /**
     * 设置长按事件
     */
    fun setLongClickable(clickable: Boolean): RtfData {
        isLongClickable = clickable
        return this
    }

    companion object {
        /**
         * 占位资源ID
         */
        const val RES_ID_NONE = 0
    }
}

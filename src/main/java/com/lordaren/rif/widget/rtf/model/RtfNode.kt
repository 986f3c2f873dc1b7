/*
 * Base class for rich-text nodes, holding an availability flag, a lazily generated identifier and
 * optional single-tap and double-tap handlers set through chainable setters.
 */
package com.lordaren.rif.widget.rtf.model

import android.view.View
import androidx.fragment.app.Fragment
import java.util.UUID

abstract class RtfNode {

    companion object {
        const val RES_ID_NONE = 0
    }

    /** 是否可用 */
    var isAvailable: Boolean = true

    /** UUID */
    val uuid by lazy {
        // Generated randomly on first read and then fixed for the node's lifetime, which is what
        // RtfData.remove(uuid) matches against.
        UUID.randomUUID().toString()
    }

    /** 单击事件 */
    var onClickEvent: ((View, Fragment, RtfNode) -> Unit)? = null
        private set

    /** 双击事件 */
    var onDoubleClickEvent: ((View, Fragment, RtfNode) -> Unit)? = null
        private set

    /**
     * 设置点击事件
     */
    fun setOnClickEvent(event: ((View, Fragment, RtfNode) -> Unit)?): RtfNode {
        onClickEvent = event
        return this
    }

    /**
     * 设置双击事件
     */
    fun setOnDoubleClickEvent(event: ((View, Fragment, RtfNode) -> Unit)?): RtfNode {
        onDoubleClickEvent = event
        return this
    }

    /**
     * 是否有点击事件
     */
    fun hasClickEvent(): Boolean {
        // A node that has only a double-tap handler also counts as having a click event.
        return onClickEvent != null || onDoubleClickEvent != null
    }
}

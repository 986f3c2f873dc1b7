package com.lordaren.rif.business.delegate.comment.producer

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import java.lang.ref.WeakReference

/**
 * Turns the room messages of some types ([msgTypes], or [messageTypes]) into comment rows: each
 * subclass registers one handler per message sub type in [onRegister], and [produce] hands a
 * message to the handler of its sub type. A message of another type, or of a sub type with no
 * handler, gives no row.
 */
abstract class BaseCommentProducer(fragment: LiveRoomFragment) {

    private val fragmentRef = WeakReference<Fragment>(fragment)

    /** The room fragment, while it is alive. */
    protected val fragment: Fragment?
        @JvmName("fragmentOrNull") get() = fragmentRef.get()

    private val handlers = HashMap<Int, (CommentData) -> CommentBean?>()

    private var registered = false

    /** The message types this producer handles. */
    open val msgTypes: IntArray
        get() = messageTypes

    open val messageTypes: IntArray
        get() = IntArray(0)

    /** Registers the handlers, once, before the first message is produced. */
    protected abstract fun onRegister()

    protected fun registerHandler(handler: (CommentData) -> CommentBean?, subType: Int) {
        handlers[subType] = handler
    }

    protected fun register(handler: (CommentData) -> CommentBean?, subType: Int) = registerHandler(handler, subType)

    protected fun getFragment(): Fragment? = fragment

    protected fun resolveDimen(@DimenRes resId: Int): Int =
        fragment?.resources?.getDimensionPixelSize(resId) ?: 0

    fun produce(data: CommentData): CommentBean? {
        val roomMsg = data.roomMsg ?: return null
        if (roomMsg.iMsgType !in msgTypes) return null
        if (!registered) {
            registered = true
            onRegister()
        }
        return handlers[roomMsg.iMsgSubType]?.invoke(data)
    }
}

/*
 * Base model for one chat comment, tagged with an integer type, that bundles avatar, nickname,
 * content and user info and also acts as a background source. A bean is filled either from a room
 * message via parse or from a CommentUserInfo via initUserInfo, and one of these must run before
 * commentUserInfo is read. Fluent setters configure background, colors and lifecycle callbacks.
 * performStart runs the start callback once, and performDestroy runs the destroy callback only
 * after a start.
 */
package com.lordaren.rif.business.module.comment.model

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import com.lordaren.rif.business.R
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.widget.rtf.loader.BgDataProvider
import java.util.UUID
import proto_across_im.AcrossAppMsg
import proto_im_webapp.RoomMsg

abstract class CommentBean(val type: Int) : BgDataProvider {

    /**
     * Generated lazily, so each instance gets its own random id; since equals compares it, a bean
     * equals only itself, barring a UUID collision.
     */
    val uuid: String by lazy { UUID.randomUUID().toString() }

    override fun equals(other: Any?): Boolean {
        return other is CommentBean && other.uuid == uuid
    }

    val commentAvatar by lazy { CommentAvatar() }
    val commentNickname by lazy { CommentNickname() }
    val commentContent by lazy { CommentContent() }
    /**
     * Reading this before initUserInfo, or before parse with a non-null message, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentUserInfo: CommentUserInfo

    //region Background Settings

    companion object {
        const val RES_ID_NONE = 0
    }

    /**
     * Each background source sits in a private backing field, exposed read-only through the
     * BgDataProvider override and written only by its fluent setter below.
     */
    private var _backgroundDrawable: Drawable? = null
    override val backgroundDrawable: Drawable?
        get() = _backgroundDrawable

    private var _backgroundPath: String? = null
    override val backgroundPath: String?
        get() = _backgroundPath

    private var _backgroundResId = RES_ID_NONE
    override val backgroundResId: Int
        get() = _backgroundResId

    private var _backgroundUrl: String? = null
    override val backgroundUrl: String?
        get() = _backgroundUrl

    internal var backgroundPlaceholderResId: Int = R.drawable.rif_widget_shape_default_drawable_placeholder
    override val bgPlaceholderResId
        get() = backgroundPlaceholderResId

    fun setBackgroundDrawable(drawable: Drawable): CommentBean {
        _backgroundDrawable = drawable
        return this
    }

    fun setBackgroundPath(path: String): CommentBean {
        _backgroundPath = path
        return this
    }

    fun setBackgroundResId(@DrawableRes resId: Int): CommentBean {
        _backgroundResId = resId
        return this
    }

    fun setBackgroundUrl(url: String): CommentBean {
        _backgroundUrl = url
        return this
    }

    fun setBackgroundPlaceholderResId(resId: Int): CommentBean {
        backgroundPlaceholderResId = resId
        return this
    }

    //endregion

    //region Settings

    // 0 falls back to the subclass default
    var contentColorResId = 0
        get() = if (field == 0) defaultContentColorResId else field
        private set

    abstract val defaultContentColorResId: Int

    protected var hasStarted = false

    var onStartEvent: ((fragment: LiveRoomFragment) -> Unit)? = null
        private set

    fun setOnStartEvent(event: ((fragment: LiveRoomFragment) -> Unit)): CommentBean {
        this.onStartEvent = event
        return this
    }

    fun hasStarted() = hasStarted

    /**
     * Later calls return early, so calling this twice invokes onStartEvent once; the flag is set
     * before the callback, so a callback that re-enters here does nothing.
     */
    fun performStart(fragment: LiveRoomFragment) {
        if (hasStarted) return
        hasStarted = true
        onStartEvent?.invoke(fragment)
    }

    // 0 falls back to the subclass default
    var nicknameColorResId = 0
        get() = if (field == 0) defaultNicknameColorResId else field
        private set

    abstract val defaultNicknameColorResId: Int

    var onDestroyEvent: ((fragment: LiveRoomFragment) -> Unit)? = null
        private set

    fun setOnDestroyEvent(event: ((fragment: LiveRoomFragment) -> Unit)): CommentBean {
        this.onDestroyEvent = event
        return this
    }

    fun setContentColorResId(resId: Int): CommentBean {
        contentColorResId = resId
        return this
    }

    fun setNicknameColorResId(resId: Int): CommentBean {
        nicknameColorResId = resId
        return this
    }

    /**
     * Skipped unless performStart ran first; hasStarted is not cleared, so a later performStart
     * still returns early.
     */
    fun performDestroy(fragment: LiveRoomFragment) {
        if (!hasStarted) return
        onDestroyEvent?.invoke(fragment)
    }

    /**
     * Yields the registered callback's result, or false when none is set.
     */
    open fun onConfigurationChanged(context: Context, newConfig: Configuration): Boolean {
        return configurationChangedEvent?.invoke(context, newConfig) ?: false
    }

    var configurationChangedEvent: ((context: Context, newConfig: Configuration) -> Boolean)? = null
        private set

    fun setConfigurationChangedEvent(event: ((context: Context, newConfig: Configuration) -> Boolean)): CommentBean {
        this.configurationChangedEvent = event
        return this
    }

    //endregion

    fun parse(roomMsg: RoomMsg?): CommentBean {
        if (roomMsg != null) {
            // A message without an acting user yields uid 0 and a null name and avatar.
            val uid = roomMsg.stActUser?.lUid ?: 0L
            val platformId = roomMsg.emPlatformId
            val nickname = roomMsg.stActUser?.strNick
            val avatarUrl = roomMsg.stActUser?.strAvatar
            commentUserInfo = CommentUserInfo(uid).apply {
                this.platformId = platformId
                this.name = nickname
                this.avatar = avatarUrl
            }
            commentAvatar.avatarUrl = avatarUrl
            commentNickname.nickname = nickname
            commentContent.content = roomMsg.strText
            // Bytes under across_msg are decoded as AcrossAppMsg, and only a non-null result sets
            // the nickname's platform medal.
            JsonUtils.parseFromBytes(
                roomMsg.mapExtByte?.get("across_msg"),
                AcrossAppMsg::class.java
            )?.let {
                commentNickname.setupPlatformMedal(
                    it
                )
            }
        }
        // A null message leaves the bean untouched, including an uninitialized commentUserInfo.
        return this
    }

    /**
     * Copies only the avatar and name into the sub-models; unlike parse, it leaves the content and
     * medal as they were.
     */
    fun initUserInfo(info: CommentUserInfo): CommentBean {
        commentUserInfo = info
        commentAvatar.avatarUrl = info.avatar
        commentNickname.nickname = info.name
        return this
    }

    /**
     * Starts true and reset sets it back to true; overrides of reset must call super so this still
     * happens.
     */
    internal var isInvalidated: Boolean = true

    @CallSuper
    open fun reset() {
        isInvalidated = true
    }
}

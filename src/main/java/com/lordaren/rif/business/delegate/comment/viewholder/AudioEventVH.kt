/*
 * Binds one audio-event comment row: a circular avatar with click and double-tap handling, an
 * optional pendant frame over it, a rich-text nickname and rich-text content. Each handler comes
 * from the bean's own event when one is set, and otherwise falls back to the CommentCallback. The
 * nickname rich text is cached on the bean. Both rich-text builders are handed to addDisposable
 * when the factory returns one.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.common.ui.ViewClickBinder
import com.lordaren.rif.widget.listener.GestureBinder
import com.lordaren.rif.widget.listener.GestureListener
import com.lordaren.rif.widget.rtf.builder.RtfBuilderFactory
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView
import com.lordaren.rif.widget.view.GlideImageView

/**
 * Views are looked up lazily on first access, so each lookup runs once per holder and the result
 * is reused when the holder is rebound to other beans.
 */
class AudioEventVH(view: ViewGroup, callback: CommentCallback) : CommentVH(view, callback) {

    private val clRoot: ConstraintLayout by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_event_root)
    }

    private val ivAvatar: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_event_avatar)
    }

    private val ivPendant: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_event_pendant)
    }

    private val tvName: SpannableRtfView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_event_name)
    }

    private val tvContent: SpannableRtfView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_event_content)
    }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // Any other CommentBean subtype returns here and leaves the views as the previous binding
        // set them.
        if (bean !is EventCommentBean) return

        // Set before the content background is applied further down; that step is handed this same
        // bean.
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_audio_event_bg

        val commentAvatar = bean.commentAvatar
        // Holders are reused, so the non-clickable branch clears the listener and clickability and
        // no handler from an earlier item is left on the avatar.
        if (commentAvatar.isAvatarClickable) {
            val avatarClickEvent = commentAvatar.avatarClickEvent
            if (avatarClickEvent != null) {
                ViewClickBinder.bind(ivAvatar) {
                    avatarClickEvent.invoke(it, fragment)
                }
            } else {
                ViewClickBinder.bind(ivAvatar) {
                    callback.onClickAvatar(bean.commentUserInfo)
                }
            }
        } else {
            ivAvatar.setOnClickListener(null)
            ivAvatar.isClickable = false
        }
        // The else branch clears any touch listener left from an earlier binding when double-tap
        // is off for this bean.
        if (commentAvatar.isAvatarDoubleClickable) {
            val avatarDoubleClickEvent = commentAvatar.avatarDoubleClickEvent
            if (avatarDoubleClickEvent != null) {
                GestureBinder.bind(ivAvatar, object : GestureListener(ivAvatar) {
                    override fun onDoubleTap(event: MotionEvent?): Boolean {
                        return avatarDoubleClickEvent.invoke(ivAvatar, fragment)
                    }
                })
            } else {
                GestureBinder.bind(ivAvatar, object : GestureListener(ivAvatar) {
                    override fun onDoubleTap(event: MotionEvent?): Boolean {
                        return callback.onDoubleClickAvatar(bean.commentUserInfo)
                    }
                })
            }
        } else {
            ivAvatar.setOnTouchListener(null)
        }
        ivAvatar.loadWithCircleCrop(commentAvatar.avatarUrl)

        // A null or empty border hides the pendant, so for border "" the view is set to GONE.
        val pendantUrl = commentAvatar.border?.takeIf { it.isNotEmpty() }
        if (pendantUrl != null) {
            ivPendant.visibility = View.VISIBLE
            ivPendant.loadAsNinePatch(pendantUrl, R.drawable.rif_widget_shape_default_drawable_placeholder)
        } else {
            ivPendant.visibility = View.GONE
        }

        val commentNickname = bean.commentNickname
        commentNickname.nicknameColorResId = bean.nicknameColorResId
        // The default is installed only when the bean has no medal event yet, so a handler the
        // bean already carries is kept across rebinds.
        if (commentNickname.medalsClickEvent == null && commentNickname.isMedalsClickable) {
            // 自定义勋章点击事件
            commentNickname.setMedalsOnClickEvent { view, _, info ->
                callback.onClickMedal(view, info, bean.commentUserInfo)
            }
        }
        if (commentNickname.nickClickEvent == null && commentNickname.isNickClickable) {
            // 自定义昵称点击事件
            commentNickname.setNickOnClickEvent { _, _, _ ->
                callback.onClickNick(bean.commentUserInfo)
            }
        }
        // If the lambda yields no data, null is returned and the name view is not rebuilt.
        bean.getOrSetCachedRtfData {
            val nicknameUserInfo = commentNickname.generateUserInfo(view.context, " ")
            RtfData().append(nicknameUserInfo)
        }?.let { rtfData ->
            val builder = RtfBuilderFactory.build(rtfData, tvName, SpannableRtfView::class.java, fragment)
            builder?.let {
                addDisposable(it)
            }
        }

        val commentContent = bean.commentContent
        val originRtfData = bean.originRtfData
        // Long-click settings are copied from the content only while none is set, so on later
        // binds of the same bean they are left as they are.
        if (originRtfData.onLongClickEvent == null) {
            originRtfData.onLongClickEvent = commentContent.contentLongClickEvent
            originRtfData.setLongClickable(commentContent.isContentLongClickable)
        }
        // The background is applied only once per content data, guarded by hasSetBackground.
        if (!originRtfData.hasSetBackground) {
            originRtfData.setBackground(bean)
        }
        // The factory may return null, and in that case nothing is passed to addDisposable.
        val builder = RtfBuilderFactory.build(originRtfData, tvContent, SpannableRtfView::class.java, fragment)
        builder?.let {
            addDisposable(it)
        }
    }
}

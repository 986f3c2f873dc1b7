/*
 * Binds a UserCommentBean into the audio user comment row. It sets up avatar tap and double-tap
 * handlers, loads the avatar and an optional border frame, and renders the nickname and the
 * content as rich text into two SpannableRtfView widgets. Each handler prefers an event supplied
 * by the bean and otherwise falls back to the matching CommentCallback method, passing the
 * comment's user info. Disposables returned by the rich-text builds go to the base class, which
 * clears them on the next bind or on release.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.UserCommentBean
import com.lordaren.rif.common.ui.onClick
import com.lordaren.rif.widget.listener.GestureBinder
import com.lordaren.rif.widget.listener.GestureListener
import com.lordaren.rif.widget.rtf.builder.RtfBuilderHolder
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView
import com.lordaren.rif.widget.view.GlideImageView

class AudioUserVH(view: ViewGroup, callback: CommentCallback) : CommentVH(view, callback) {

    private val clRoot by lazy { view.findViewById<ConstraintLayout>(R.id.rif_business_comment_item_audio_user_root) }

    private val ivAvatar by lazy { view.findViewById<GlideImageView>(R.id.rif_business_comment_item_audio_user_avatar) }

    private val ivPendant by lazy { view.findViewById<GlideImageView>(R.id.rif_business_comment_item_audio_user_pendant) }

    private val tvName by lazy { view.findViewById<SpannableRtfView>(R.id.rif_business_comment_item_audio_user_name) }

    private val tvContent by lazy { view.findViewById<SpannableRtfView>(R.id.rif_business_comment_item_audio_user_content) }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // Beans of any other type leave the row untouched, including listeners left from an
        // earlier bind.
        if (bean !is UserCommentBean) {
           return
        }

        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_audio_user_bg

        val commentAvatar = bean.commentAvatar

        // A bean-supplied avatarClickEvent takes priority over callback.onClickAvatar. When the
        // avatar is not clickable, the listener is cleared so a recycled holder does not keep a
        // previous row's handler.
        if (commentAvatar.isAvatarClickable) {
            commentAvatar.avatarClickEvent?.let { clickEvent ->
                ivAvatar.onClick { clickEvent(it, fragment) }
            } ?: ivAvatar.onClick { callback.onClickAvatar(bean.commentUserInfo) }
        } else {
            ivAvatar.setOnClickListener(null)
        }

        // Double-tap uses the same order: the bean's avatarDoubleClickEvent first, then
        // callback.onDoubleClickAvatar, each bound through GestureBinder. The non-double-clickable
        // branch clears the avatar's touch listener.
        if (commentAvatar.isAvatarDoubleClickable) {
            commentAvatar.avatarDoubleClickEvent?.let { avatarClickEvent ->
                GestureBinder.bind(ivAvatar, object : GestureListener(ivAvatar) {
                    override fun onDoubleTap(e: MotionEvent?): Boolean = avatarClickEvent(targetView, fragment)
                })
            } ?: GestureBinder.bind(ivAvatar, object : GestureListener(ivAvatar) {
                override fun onDoubleTap(e: MotionEvent?): Boolean = callback.onDoubleClickAvatar(bean.commentUserInfo)
            })
        } else {
            ivAvatar.setOnTouchListener(null)
        }

        ivAvatar.loadWithCircleCrop(commentAvatar.avatarUrl)

        // A null or empty border hides the pendant view. Any other value shows it and loads it as
        // a nine-patch with the default placeholder.
        commentAvatar.border?.takeIf { it.isNotEmpty() }?.let {
            ivPendant.visibility = View.VISIBLE
            ivPendant.loadAsNinePatch(it, R.drawable.rif_widget_shape_default_drawable_placeholder)
        } ?: run {
           ivPendant.visibility = View.GONE
        }

        val commentNickname = bean.commentNickname

        commentNickname.nicknameColorResId = bean.nicknameColorResId

        // Default medal and nick handlers are installed only when the bean has none yet, so a
        // handler already set on this bean is kept rather than replaced.
        if (commentNickname.medalsClickEvent == null && commentNickname.isMedalsClickable) {
            commentNickname.setMedalsOnClickEvent { view, _, medalInfo ->
                callback.onClickMedal(view, medalInfo, bean.commentUserInfo)
            }
        }

        if (commentNickname.nickClickEvent == null && commentNickname.isNickClickable) {
            commentNickname.setNickOnClickEvent { _, _, _ ->
                callback.onClickNick(bean.commentUserInfo)
            }
        }

        // The nickname RtfData comes from the bean's cache helper, with the lambda building it
        // from generateUserInfo using a space separator. A null result skips building the name
        // view.
        bean.getOrSetCachedRtfData {
            RtfData().append(commentNickname.generateUserInfo(view.context, " "))
        }?.let { rtfData ->
            RtfBuilderHolder.RtfBuilderFactory.build(
                rtfData,
                tvName,
                SpannableRtfView::class.java,
                fragment
            )?.let { addDisposable(it) }
        }

        val commentContent = bean.commentContent

        if (commentContent.contentLongClickEvent == null) {
            // The default long-click handler sends the content text, or an empty string when it is
            // null.
            commentContent.takeIf { it.isContentLongClickable }?.let { clazz ->
                clazz.setContentOnLongClickEvent { view, _ ->
                    callback.onLongClickContent(view,
                        clazz.content ?: "", bean.commentUserInfo)
                }
            }
        }

        // The content's long-click event and flag are copied onto originRtfData only when it has
        // no long-click handler of its own. Its background is set from the bean once, guarded by
        // hasSetBackground, before it is rendered into tvContent.
        bean.originRtfData.let {
            if (it.onLongClickEvent == null) {
                it.onLongClickEvent = commentContent.contentLongClickEvent
                it.isLongClickable = commentContent.isContentLongClickable
            }

            if (!it.hasSetBackground) {
                it.setBackground(bean)
            }
            RtfBuilderHolder.RtfBuilderFactory.build(it,
                tvContent,
                SpannableRtfView::class.java,
                fragment
            )?.let { disposable ->
                addDisposable(disposable)
            }
        }
    }
}

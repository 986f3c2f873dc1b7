/*
 * Renders an event comment row. The background placeholder is stored on the bean before the shared
 * background setup runs. The nickname's medal, tap and double-tap events are wired to the
 * callback, using the bean's commentUserInfo. The row's rich text is the bean's originRtfData with
 * the nickname nodes placed in front, obtained through the bean's cached-data call. It is built
 * into the SpannableRtfView against the fragment, and the returned disposable is added to the
 * holder.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.widget.rtf.builder.RtfBuilderFactory
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView

class VideoEventVH(
    view: ViewGroup,
    callback: CommentCallback
) : CommentVH(view, callback) {

    private val clRoot by lazy { view.findViewById<ConstraintLayout>(R.id.rif_business_comment_item_video_event_root) }
    private val tvContent by lazy { view.findViewById<SpannableRtfView>(R.id.rif_business_comment_item_video_event_content) }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // Any other bean type returns here, so none of this row's views are written for it.
        if (bean !is EventCommentBean) {
            return
        }
        // Assigned before setupBg so the bean handed to it already carries this drawable.
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_video_event_bg
        setupBg(bean, clRoot)

        bean.commentNickname.apply {
            this.nicknameColorResId = bean.nicknameColorResId
            // Click handlers are only attached when none is set yet and the nickname allows them.
            if (medalsClickEvent == null) {
                // takeIf yields null when the flag is false, so run is skipped and the event stays
                // unset.
                this.takeIf { it.isMedalsClickable }?.run {
                    setMedalsOnClickEvent { widget, _, info -> callback.onClickMedal(widget, info, bean.commentUserInfo) }
                }
            }
            if (nickClickEvent == null) {
                this.takeIf { it.isNickClickable }?.run {
                    setNickOnClickEvent { _, _, _ -> callback.onClickNick(bean.commentUserInfo) }
                }
            }
            if (nickDoubleClickEvent == null) {
                this.takeIf { it.isNickDoubleClickable }?.run {
                    setNickOnDoubleClickEvent { _, _, _ -> callback.onDoubleClickNick(bean.commentUserInfo) }
                }
            }
        }

        // The lambda prefixes the nickname nodes (joined with " " and ": ") and applies the
        // content's long-click event and flag; a null result skips rendering.
        bean.getOrSetCachedRtfData {
            val nodes = bean.commentNickname.generateUserInfo(
                view.context,
                " ",
                ": "
            )
            return@getOrSetCachedRtfData RtfData(bean.originRtfData)
                .insertAtFirst(nodes)
                .setOnLongClickEvent(bean.commentContent.contentLongClickEvent)
                .setLongClickable(bean.commentContent.isContentLongClickable)
        }?.let {
            // A null return from build adds no disposable.
            RtfBuilderFactory.build(it, tvContent, SpannableRtfView::class.java, fragment)?.let { disposable ->
                addDisposable(disposable)
            }
        }
    }
}

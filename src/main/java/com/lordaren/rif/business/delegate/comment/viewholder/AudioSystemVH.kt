/*
 * Shows a system comment in a SpannableRtfView. If the bean already offers content, that content
 * is shown directly. Otherwise the view is rendered from the bean's rich-text data: that data is
 * built from the commenter's nickname, long-click handling and background are attached to it once,
 * and it is passed through the RTF builder factory.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SystemCommentBean
import com.lordaren.rif.widget.rtf.builder.RtfBuilderHolder
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView

internal class AudioSystemVH(view: ViewGroup, callback: CommentCallback) :
    CommentVH(view, callback) {

    private val clRoot: ConstraintLayout by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_system_root)
    }

    private val tvContent: SpannableRtfView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_system_content)
    }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        if (bean !is SystemCommentBean) {
            return
        }
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_audio_system_bg
        // The let lambda ends in an assignment and so yields Unit, which means the run branch
        // executes only when getContent returns null.
        bean.getContent(view.context)?.let { tvContent.text = it }
            ?: run {
                // The builder lambda makes an RtfData that holds just the user info generated from
                // commentNickname, with " " passed as the second argument.
                bean.getOrSetCachedRtfData {
                    val userInfo =
                        bean.commentNickname.generateUserInfo(view.context, " ")
                    RtfData().append(userInfo)
                }
                bean.originRtfData.also { data ->
                    if (data.onLongClickEvent == null) {
                        data.onLongClickEvent = bean.commentContent.contentLongClickEvent
                        data.isLongClickable = bean.commentContent.isContentLongClickable
                    }
                    // The hasSetBackground check keeps setBackground from running again on data it
                    // has already handled.
                    if (!data.hasSetBackground) {
                        data.setBackground(bean)
                    }
                    // build may return null, and only a non-null result is passed to
                    // addDisposable.
                    RtfBuilderHolder.RtfBuilderFactory.build(data, tvContent, SpannableRtfView::class.java, fragment)
                        ?.let {
                            addDisposable(it)
                        }
                }
            }
    }
}

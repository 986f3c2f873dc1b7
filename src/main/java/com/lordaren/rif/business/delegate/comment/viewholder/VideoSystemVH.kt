/*
 * Binds a system-message comment row: the bean gets a placeholder background and setupBg applies
 * the background to the root layout. Its text is then shown in one of two ways. A plain string
 * from getContent is used when there is one. Otherwise rich text is built from the bean's RtfData
 * with the nickname prefixed, rendered into the content view, and the build result is registered
 * through addDisposable.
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

/**
 * 【系统消息】
 * com.lordaren.rif.business.viewmodel.comment.model.SystemCommentBean
 */
class VideoSystemVH(view: ViewGroup, callback: CommentCallback) : CommentVH(view, callback) {

    // 根布局
    private val clRoot by lazy {
        // Lazy, so the view lookup runs only on first access and is reused on later binds.
        view.findViewById<ConstraintLayout>(R.id.rif_business_comment_item_video_system_root)
    }

    // 内容
    private val tvContent by lazy {
        view.findViewById<SpannableRtfView>(R.id.rif_business_comment_item_video_system_content)
    }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // Any other bean type returns at once and leaves the row's views as they were.
        if (bean !is SystemCommentBean) return
        // 设置占位图
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_video_system_bg
        // 设置背景
        setupBg(bean, clRoot)
        // 内容
        val contentStr = bean.getContent(view.context)
        // A non-null plain string wins, and the rich-text path is skipped entirely.
        if (null != contentStr) {
            tvContent.text = contentStr
        } else {
            // 配置用户信息
            val data = bean.getOrSetCachedRtfData {
                // The nickname text goes first, with " " and ": " as separators, so the result
                // reads as "name: content". The long-click event and flag are copied from
                // commentContent onto the RtfData.
                RtfData(bean.originRtfData)
                    .insertAtFirst(bean.commentNickname.generateUserInfo(view.context, " ", ": "))
                    .setOnLongClickEvent(bean.commentContent.contentLongClickEvent)
                    .setLongClickable(bean.commentContent.isContentLongClickable)
            }
            // 绑定
            data?.also { value ->
                RtfBuilderHolder.RtfBuilderFactory.build(
                    value,
                    tvContent,
                    SpannableRtfView::class.java,
                    fragment
                )?.also { addDisposable(it) }
            }
        }

    }
}

/*
 * Binds a user-message comment row: it sets the placeholder and background, then fills in default
 * nickname, medal and content handlers. Each default is added only where the bean enabled the
 * interaction but supplied no event of its own. Each default forwards to the matching
 * CommentCallback method, passing bean.commentUserInfo. Then, unlike the system row, it always
 * takes the rich-text path: RtfData with the nickname prefixed is bound into the content view and
 * the build result is registered through addDisposable. Defaults must be set before the RtfData is
 * built, because the builder reads commentContent's long-click event.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.UserCommentBean
import com.lordaren.rif.widget.rtf.builder.RtfBuilderHolder
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView

/**
 * 【用户消息】
 * com.lordaren.rif.business.viewmodel.comment.model.UserCommentBean
 */
class VideoUserVH(view: ViewGroup, callback: CommentCallback) : CommentVH(view, callback) {

    private val clRoot by lazy {
        view.findViewById<ConstraintLayout>(R.id.rif_business_comment_item_video_user_root)
    }

    private val tvContent by lazy {
        view.findViewById<SpannableRtfView>(R.id.rif_business_comment_item_video_user_content)
    }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // Beans that are not UserCommentBean return without touching the row.
        if (bean !is UserCommentBean) return
        // 设置占位图
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_video_user_bg
        // 设置背景
        setupBg(bean, clRoot)

        // 在这里进行默认的基础内部消息处理

        // 默认消息处理：昵称处理
        bean.commentNickname.run {
            // 默认昵称颜色
            nicknameColorResId = bean.nicknameColorResId
            // 勋章点击开关开，又没有实现点击事件，默认交给回调 onClickMedal 处理
            if (medalsClickEvent == null && isMedalsClickable) {
                // Only the view and medal info from the event are forwarded, along with the bean's
                // user info.
                setMedalsOnClickEvent { view, _, info ->
                    callback.onClickMedal(view, info, bean.commentUserInfo)
                }
            }
            // 昵称点击开关开，又没有实现事件，默认交给回调 onClickNick 处理
            if (nickClickEvent == null && isNickClickable) {
                // The event's arguments are ignored, and the callback receives only the user info.
                setNickOnClickEvent { _, _, _ ->
                    callback.onClickNick(bean.commentUserInfo)
                }
            }
            // 昵称双击开关开，又没有实现事件，默认交给回调 onDoubleClickNick 处理
            if (nickDoubleClickEvent == null && isNickDoubleClickable) {
                // Like the single-click default, this passes only the user info to the callback.
                setNickOnDoubleClickEvent { _, _, _ ->
                    callback.onDoubleClickNick(bean.commentUserInfo)
                }
            }
        }
        // This block must run before getOrSetCachedRtfData below, or the default long-click event
        // would not be the one copied into the RtfData.
        bean.commentContent.run {
            // 内容长按开关开，又没有实现事件，默认交给回调 onLongClickContent 处理
            if (contentLongClickEvent == null && isContentLongClickable) {
                // A null content is passed to the callback as an empty string.
                setContentOnLongClickEvent { view, _ ->
                    callback.onLongClickContent(view, content ?: "", bean.commentUserInfo)
                }
            }
        }

        // 配置用户信息
        val data = bean.getOrSetCachedRtfData {
            // The nickname prefix is produced by generateUserInfo after nicknameColorResId was set
            // above, so the colour applies to it.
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

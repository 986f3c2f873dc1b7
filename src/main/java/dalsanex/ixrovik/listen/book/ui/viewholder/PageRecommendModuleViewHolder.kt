/*
 * Holds the views of the main recommendation card, each looked up by id once when the holder is
 * built, so binding code can set them without searching the layout again. It has no binding logic
 * of its own: callers get it from the companion factory, which inflates the card layout, and then
 * fill or hide the exposed cover, tag, title, label, hot value and border views.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.commonlib.baseui.widget.CommonTopHotValueView
import dalsanex.ixrovik.listen.common.widget.HorizontalGradientTextView
import dalsanex.ixrovik.listen.common.widget.NewRightMultiTagsView
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.TopHotTagView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

/**
 * 推荐页模块card ViewHolder
 */
class PageRecommendModuleViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    /**
     * All lookups run in the constructor, and each property has a non-null type, so an id missing
     * from the inflated layout fails as soon as the holder is built.
     */
    val coverImage: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    val leftTagIcon: ImageView = itemViews.findViewById(R.id.iv_left_tag)
    val leftTagText: TextView = itemViews.findViewById(R.id.tv_left_tag)
    val rightSingleTag: TextView = itemViews.findViewById(R.id.tv_right_single_tag)
    val multiTags: NewRightMultiTagsView = itemViews.findViewById(R.id.new_right_multi_tags_view)
    val titleText: TextView = itemViews.findViewById(R.id.tv_name)
    val labelLayout: LinearLayout = itemViews.findViewById(R.id.ll_label)
    val bottomBg: RoundConstrainLayout = itemViews.findViewById(R.id.view_bottom_bg)
    val otherRecommendText: TextView = itemViews.findViewById(R.id.tv_other_recommend)
    val labelDecor: ImageView = itemViews.findViewById(R.id.iv_label_decor)
    /**
     * The border, bottom background and top decoration for the me-recommend state are separate
     * views from bottomBg and labelDecor.
     */
    val meRecommendBorder: View = itemViews.findViewById(R.id.view_me_recommend_border)
    val meRecommendBottomBg: View = itemViews.findViewById(R.id.view_me_recommend_bottom_bg)
    val meRecommendTopDecor: ImageView = itemViews.findViewById(R.id.iv_me_recommend_top_decor)
    val hotValueView: CommonHotValueView = itemViews.findViewById(R.id.view_book_hot_value)
    /**
     * Both hot value views are present at once; which one shows is left to the binding code.
     */
    val topHotValueView: CommonTopHotValueView = itemViews.findViewById(R.id.view_book_top_hot_value)
    val recommendReasonTag: HorizontalGradientTextView = itemViews.findViewById(R.id.tv_recommend_reason_tag)
    val superVipTag: ImageView = itemViews.findViewById(R.id.iv_super_vip_tag)
    
    // 爆款标签相关视图
    val borderOverlay: View = itemViews.findViewById(R.id.view_border_overlay)
    val topHotBorder: View = itemViews.findViewById(R.id.view_top_hot_border)
    val topHotTag: TopHotTagView = itemViews.findViewById(R.id.view_top_hot_tag)


    companion object {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            // let only scopes the context; the return inside it exits create itself.
            parent.context.let { ctx ->
                val view = LayoutInflater.from(ctx).inflate(
                    R.layout.layout_page_recommend_module_item_view, parent, false
                )
                return PageRecommendModuleViewHolder(view)
            }
        }
    }
}

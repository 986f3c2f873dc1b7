/*
 * Shows the comment-background section of the SVIP banner as a carousel of cards, each previewing
 * a background image with the signed-in user's cover, nickname and IP area laid over it. The
 * selection is held as one picUrl: loadEquippedPicUrl fills it from the account or the list,
 * setSelectedItem changes it, and isItemSelected compares each item's url with it, which drives
 * both findEquippedIndex and the action text. refresh and findEquippedIndex reload picUrl first,
 * so a choice made through setSelectedItem is replaced by the equipped one on those calls.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import dalsanex.ixrovik.pro.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import display.DpUtil

class SvipCommentBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SvipBannerSectionView(context, attrs, defStyle) {
    /**
     * Url of the selected background; when it is null or blank, isItemSelected matches no item.
     */
    var picUrl: String? = null
    override fun getHeaderText(): String = "限定尊享评论背景"

    override fun getSectionType(): SectionType = SectionType.COMMENT_BG

    override fun getItemHeight(): Int = DpUtil.dpToPx(74)

    /**
     * Also used as the card width in onCreateCustomViewHolder, so each card is 252dp wide and 74dp
     * tall.
     */
    override fun getItemSpacing(): Int = DpUtil.dpToPx(252)

    override fun getMinScale(): Float = 0.75f

    override fun isEquipped2(item: DecorateItemView): Boolean = isItemSelected(item)

    override fun getSceneId(): String = "B106"

    override fun getRightType(): Int = 5

    override fun onBindCustomViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        onItemSelected: (DecorateItemView, Int) -> Unit
    ): Boolean? {
        // Binds only SvipCommentBgViewHolder and returns true; any other holder type gets null.
        if (viewHolder is SvipCommentBgViewHolder) {
            val item = items[position]
            val picUrl = getItemPicUrl(item)
            if (picUrl.isNotBlank()) {
                ImageLoader.loadImage(viewHolder.imageView, picUrl)
            } else {
                // With no url, the pending load is cleared and the drawable dropped so a recycled
                // card does not keep the previous item's image.
                Glide.with(viewHolder.itemView.context).clear(viewHolder.imageView)
                viewHolder.imageView.setImageDrawable(null)
            }
            val user = AccountManager.getUser()
            user?.cover?.let {
                if (it.isNotEmpty()) {
                    ImageLoader.loadImageWithOptions(
                        viewHolder.userCover,
                        it,
                        null,
                        RequestOptions().transform(
                            RoundedCorners(DpUtil.dpToPx(12))
                        )
                    )
                }
            }

            val userName = user?.nickName.orEmpty()
            viewHolder.userName.text = if (userName.isEmpty()) "勤奋的小懒" else userName
            user?.ipArea?.let {
                if (it.isNotEmpty()) {
                    viewHolder.userAddress.text = AppContextHolder.getContext().getString(
                        R.string.svip_comment_bg_ip_area,
                        it
                    )
                }
            }
            // 添加点击事件
            viewHolder.itemView.setOnClickListener {
                // Reads bindingAdapterPosition at click time, so the position follows later moves
                // of the holder; it is -1 (NO_POSITION) once the holder is no longer bound.
                onItemSelected.invoke(item, viewHolder.bindingAdapterPosition)
            }
            return true
        }
        return null
    }

    override fun onCreateCustomViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner_svip_privilege_comment_bg, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(getItemSpacing(), getItemHeight())
        return SvipCommentBgViewHolder(view)
    }

    override fun getActionText(item: DecorateItemView): String {
        // A null accessContext counts as locked and gives the unlock text; when unlocked, the text
        // depends on whether this item is the selected one.
        if (accessContext?.isUnlocked() == true) {
            return if (isEquipped2(item)) "佩戴中" else "佩戴评论背景"
        }
        return "解锁评论背景"
    }

    /**
     * 加载最新的picUrl再刷新ui状态。
     */
    override fun refresh() {
        loadEquippedPicUrl()
        super.refresh()
    }

    override fun findEquippedIndex(items: List<DecorateItemView>): Int {
        loadEquippedPicUrl()
        // Example: item urls a, b, c with equipped url b give index 1; a null or blank picUrl, or
        // no match, gives -1 and the base class decides.
        return items.indexOfFirst { item -> isItemSelected(item) }
            .takeIf { it >= 0 }
            ?: super.findEquippedIndex(items)
    }

    fun isItemSelected(item: DecorateItemView?): Boolean =
        !picUrl.isNullOrBlank() && item?.picUrl == picUrl

    fun setSelectedItem(item: DecorateItemView, position: Int) {
        // Position 2 clears the selection so no item matches afterwards; any other position
        // selects the item by its url.
        picUrl = if (position == 2) null else item.picUrl
        refreshSelectedItem()
    }

    // 优先使用账号已佩戴的背景，否则取列表中已佩戴的项
    fun loadEquippedPicUrl() {
        AccountManager.getUser().equippedCommentBg?.picUrl?.takeIf { it.isNotBlank() }?.let {
            picUrl = it
            return
        }
        // Falls back to the first item flagged isEquipped; with none, picUrl becomes null.
        picUrl = items.firstOrNull { item -> item.isEquipped }?.picUrl
    }

    fun hasPicUrl():Boolean = !picUrl.isNullOrBlank()

}

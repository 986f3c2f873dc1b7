/*
 * Fills in the base section's hooks for head-picture accessories: fixed report values (rights type
 * 3, scene B104), the row's scale and item size, and a button label that depends on access and
 * wear. Wear is judged by comparing the account's equipped head-picture decoration id with the
 * item's id.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.util.AttributeSet
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import zj.DpUtil

/** The privilege tab's head-picture accessories: the one the account wears counts as worn. */
class SvipAvatarAccessoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SvipBannerSectionView(context, attrs, defStyleAttr) {
    override fun getSectionType() = SectionType.AVATAR_ACCESSORY
    override fun getRightType(): Int = 3
    override fun getSceneId(): String = "B104"
    override fun getMinScale(): Float = 0.73f
    override fun getHeaderText(): String = "限定尊享头像挂件"
    override fun getItemHeight(): Int = DpUtil.dpToPx(100)
    /**
     * Each item's slot is 100dp wide, the same as its height.
     */
    override fun getItemSpacing(): Int = DpUtil.dpToPx(100)

    override fun getActionText(item: DecorateItemView): String = when {
        // Access is checked before wear, so a listener without access sees the unlock label even
        // on an item they wear. A null access context counts as no access.
        accessContext?.canAccess() != true -> "解锁头像挂件"
        isEquipped2(item) -> "佩戴中"
        else -> "佩戴头像挂件"
    }

    override fun isEquipped2(item: DecorateItemView): Boolean = Companion.isEquipped(item)

    companion object {
        /** Whether the account wears [item] as its head-picture accessory. */
        fun isEquipped(item: DecorateItemView): Boolean =
            AccountManager.accountInfo().equippedHeadPicDecoration?.decoId == item.id
    }
}

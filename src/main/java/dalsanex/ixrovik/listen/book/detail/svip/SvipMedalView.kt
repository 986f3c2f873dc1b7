/*
 * Sets up a medal section by answering the hooks of SvipBannerSectionView with fixed values:
 * section type, header text, sizes in dp converted to pixels, and a minimum scale. An item's
 * acquired and equipped flags, together with the access check, decide its button type, action text
 * and equipped state.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.util.AttributeSet
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import kotlin.jvm.JvmOverloads
import util.DpUtil

internal class SvipMedalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SvipBannerSectionView(context, attrs, defStyleAttr) {
    override fun getSectionType() = SectionType.MEDAL
    override fun getRightType(): Int = 4
    override fun getSceneId(): String = "B105"

    override fun getMinScale(): Float = 0.73f

    override fun getHeaderText(): String = "限定尊享勋章"
    override fun getItemHeight(): Int = DpUtil.dpToPx(100)
    /**
     * Item height and spacing are both 100 dp, converted to pixels.
     */
    override fun getItemSpacing(): Int = DpUtil.dpToPx(100)

    override fun getButtonType(item: DecorateItemView?): Int {
        return when {
            // An acquired or equipped item gives 2. Otherwise, a null access context or a check
            // that isn't true gives 3, and everything else gives 1.
            item?.isAcquired == true -> 2
            item?.isEquipped == true -> 2
            getAccessContext()?.canAccess() != true -> 3
            else -> 1
        }
    }

    override fun getActionText(item: DecorateItemView): String {
        return when {
            // Being acquired takes precedence over access. Without it, a true access check gives
            // the claim text; anything else gives the unlock text.
            item.isAcquired -> "查看勋章"
            getAccessContext()?.canAccess() == true -> "领取勋章"
            else -> "解锁勋章"
        }
    }

    override fun isEquipped2(item: DecorateItemView): Boolean {
        // An acquired medal counts as equipped even when isEquipped is false.
        return item.isAcquired || item.isEquipped
    }
}

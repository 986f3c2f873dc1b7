package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.util.AttributeSet
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import preference.SpHelper
import zj.DpUtil

/**
 * The privilege tab's player skins: the skin kept as worn ("key_current_equipped_skin_id", until
 * one is kept the server's flag) counts as worn.
 */
class SvipPlayerSkinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SvipBannerSectionView(context, attrs, defStyleAttr) {

    /** The section's skin ids, comma-separated, as the skin sync asks for them. */
    val idStr: String?
        get() = items.takeIf { it.isNotEmpty() }?.joinToString(",") { it.id.toString() }

    override fun getSectionType() = SectionType.PLAYER_SKIN
    override fun getRightType(): Int = 6
    override fun getSceneId(): String = "B108"
    override fun getMinScale(): Float = 0.8f
    override fun getHeaderText(): String = "限定尊享播放器皮肤"
    override fun getItemHeight(): Int = DpUtil.dpToPx(200)
    override fun getItemSpacing(): Int = DpUtil.dpToPx(112)

    override fun getActionText(item: DecorateItemView): String = when {
        accessContext?.canAccess() != true -> "解锁播放器皮肤"
        isEquipped2(item) -> "佩戴中"
        else -> "佩戴播放器皮肤"
    }

    override fun isEquipped2(item: DecorateItemView): Boolean {
        val kept = SpHelper.getLong(KEY_SKIN_ID, -1L)
        return if (kept >= 0L) kept == item.id else item.isEquipped
    }

    /** The skin was put on or, with [opType] 2, taken off: the section shows it. */
    fun setSelectedItem(item: DecorateItemView, opType: Int) = refresh()

    private companion object {
        const val KEY_SKIN_ID = "key_current_equipped_skin_id"
    }
}

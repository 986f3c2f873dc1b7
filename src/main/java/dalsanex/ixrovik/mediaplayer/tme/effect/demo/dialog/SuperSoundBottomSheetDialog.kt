/*
 * Fills the inherited pager with four SuperSoundPage instances, built from the audio effect
 * manager's recommended, UGC, EQ and environment effect lists. The pages are appended to pages in
 * that order, and pagerAdapter is then told to refresh. Each list is copied into
 * SuperSoundListItem objects holding name, type and id. A null or empty list still produces its
 * page, only with no items.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import androidx.fragment.app.FragmentActivity

import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundListItem
import dalsanex.ixrovik.mediaplayer.tme.effect.demo.SuperSoundPage

import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

class SuperSoundBottomSheetDialog(baseActivity: FragmentActivity, audioEffectManager: AudioEffectManager) :
    AudioEffectBottomSheetDialog(baseActivity, audioEffectManager) {
    /**
     * Each call appends four pages to whatever pages already holds; nothing here clears it first.
     */
    override fun loadData() {
        // 加载推荐音效
        val superSoundRecommendItemList = audioEffectManager.superSoundRecommendItemList
        val recommendList: MutableList<SuperSoundListItem> = ArrayList()
        if (superSoundRecommendItemList != null && superSoundRecommendItemList.size > 0) {
            for (item in superSoundRecommendItemList) {
                recommendList.add(SuperSoundListItem(item.name, item.type, item.id))
            }
        }
        val recommendPage: SuperSoundPage = SuperSoundPage(activity, audioEffectManager, "官方音效", recommendList, pageListener)
        pages.add(recommendPage)

        // 加载个人音效
        val superSoundUgcEffectItemList = audioEffectManager.superSoundUgcEffectItemList
        val ugcEffectList: MutableList<SuperSoundListItem> = ArrayList()
        if (superSoundUgcEffectItemList != null && superSoundUgcEffectItemList.size > 0) {
            for (item in superSoundUgcEffectItemList) {
                // Null entries are skipped, and every UGC item gets the fixed type 32768 instead
                // of a type taken from the source item.
                if (item != null) {
                    ugcEffectList.add(SuperSoundListItem(item.name, 32768, item.id))
                }
            }
        }
        val ugcPage: SuperSoundPage = SuperSoundPage(activity, audioEffectManager, "达人音效", ugcEffectList, pageListener)
        pages.add(ugcPage)

        // EQ
        val superSoundEQItemList = audioEffectManager.superSoundEQItemList
        val eqItemList: MutableList<SuperSoundListItem> = ArrayList()
        if (superSoundEQItemList != null && superSoundEQItemList.size > 0) {
            for (item in superSoundEQItemList) {
                eqItemList.add(SuperSoundListItem(item.name, item.type, item.id))
            }
        }
        val presetEqualizerPage: SuperSoundPage = SuperSoundPage(activity, audioEffectManager, "均衡器", eqItemList, pageListener)
        pages.add(presetEqualizerPage)

        // 加载环境音效
        val encEffectItemList = audioEffectManager.superSoundEncEffectItemList
        val encEffectList: MutableList<SuperSoundListItem> = ArrayList()
        if (encEffectItemList != null && encEffectItemList.size > 0) {
            for (item in encEffectItemList) {
                // Every environment item takes the fixed type 65536 rather than a type of its own,
                // while recommended and EQ items keep item.type.
                encEffectList.add(SuperSoundListItem(item.name, 65536, item.id))
            }
        }
        val envPage: SuperSoundPage = SuperSoundPage(activity, audioEffectManager, "环境音效", encEffectList, pageListener)
        pages.add(envPage)

        // Called once after all four additions, so the adapter sees the whole page set in one
        // refresh.
        pagerAdapter.notifyDataSetChanged()
    }
}

/*
 * Fills the inherited dialog with a single DTS tab. Each entry of the manager's dtsItemList
 * becomes a SuperSoundListItem carrying its name, type and id, and the page is given the shared
 * pageListener.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundListItem
import dalsanex.ixrovik.mediaplayer.tme.effect.demo.SuperSoundPage
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

class DTSBottomSheetDialog(baseActivity: FragmentActivity, audioEffectManager: AudioEffectManager) :
    AudioEffectBottomSheetDialog(baseActivity, audioEffectManager) {

    /**
     * Called from the base class init. A null dtsItemList still adds the tab, just with no items.
     * Each call appends one more page, since pages is not cleared here.
     */
    override fun loadData() {
        val dtsItemList = audioEffectManager.dtsItemList

        val superSoundListItems = ArrayList<SuperSoundListItem>()
        dtsItemList?.also {
            for (dtsItem in it) {
                val name = dtsItem.name
                val type = dtsItem.type
                val id = dtsItem.id
                superSoundListItems.add(SuperSoundListItem(name, type, id))
            }
        }
        pages.add(
            SuperSoundPage(
                baseActivity,
                audioEffectManager,
                "DTS音效",
                superSoundListItems,
                pageListener
            )
        )
        AppLogger.log("LrLog_REF_Play_Trace", "[DTSBottomSheetDialog.loadData]:dtsItemList size = ${dtsItemList?.size}}")
        // Needed after changing pages so the ViewPager and tabs pick up the new page count.
        pagerAdapter.notifyDataSetChanged()
    }
}

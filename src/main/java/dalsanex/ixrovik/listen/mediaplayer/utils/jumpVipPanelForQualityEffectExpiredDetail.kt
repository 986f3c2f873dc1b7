/*
 * Builds and shows a VIP purchase dialog for an expired quality or effect. It loads the cover
 * image and derives mask colors from it. It packs those colors with the entity and quality/effect
 * identifiers into a parameter map, then opens the dialog on the main thread through the dialog
 * manager and router.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import router.ActionRouter

/**
 * 仅用于跳转VIP会员面板：显示过期后的音质音效
 */
suspend fun jumpVipPanelForQualityEffectExpiredDetail(picUrl: String, entityId: Long, entityType: Int, qualityEffectType: Pair<Int, Int>) {
    // If the image fails to load or is already recycled, nothing is shown and no error is raised.
    GlideUtils.getImageBitmapSuspend(picUrl)?.let { bitmap ->
        if (!bitmap.isRecycled) {
            val pair = ColorExtractor.extractColors(bitmap)
            val kuiklyMaskColorInfo = QualityEffectUtils.getMaskColorStrings(pair)
            val params = hashMapOf<String, Any>(
                "colors" to kuiklyMaskColorInfo,
                "entityId" to entityId,
                "entityType" to entityType,
                "quality" to qualityEffectType.first,
                "effect" to qualityEffectType.second,
            )
            // The bitmap is recycled once its colors are extracted and is not touched after this
            // point.
            bitmap.recycle()
            withContext(Dispatchers.Main) {
                showAudioEffectImmersivePurchaseDialog(params)
            }
        }
    }
}
/**
 * 展示音质音效沉浸式购买弹窗
 */
private fun showAudioEffectImmersivePurchaseDialog(params: HashMap<String, Any>) {
    try {
        DialogManager.showDialog("AudioEffectImmersivePurchaseDialog", object : DialogManager.ShowCallback {
            override fun show() {
                ActionRouter.getInstance()
                    .build(300002)
                    .withString("pageName", "AudioEffectImmersivePurchaseDialog")
                    .withString("pageType", "dialog")
                    .withParcelable("pageParams", ParcelableMap(params))
                    .navigation()
            }
        })
    } catch (e: Exception) {
        // An Exception thrown while requesting the dialog is logged without its stack trace and is
        // not rethrown.
        LogFactory.getLogger(LogConfig).e("LrLog_Quality_Effect_Trace", "[showAudioEffectImmersivePurchaseDialog]:显示弹窗时发生异常")
    }
}

package k7

import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import json.JsonSerializer

/**
 * Records a loaded SVIP detail page: its exclusive part keeps the page's JSON (what the purchase
 * panel is opened with), and the SVIP cache keeps it for the player and the downloads.
 */
object DetailRecorder {
    @JvmStatic
    fun record(id: Long, publishType: Int, model: ResourceDetailPageModel) {
        val json = JsonSerializer().toJson(mapOf("data" to model))
        model.exclusive?.setDataJson(json)
        SvipCacheHelper.saveExclusiveJson(id, publishType, json)
    }
}

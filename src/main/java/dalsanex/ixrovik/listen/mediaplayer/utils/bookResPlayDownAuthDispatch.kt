/*
 * Chooses between the server-side and the client-side authorization path for a quality or effect
 * item, based on the server result.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

internal suspend fun bookResPlayDownAuthDispatch(
    result: DataResult<BookResPlayDown>?,
    qualityEffectItem: QualityEffectItem, 
    limitFreeExpirationTime: Long,
    listener: (isVipForQualityEffect: Boolean) -> Unit
) {
    // Only a non-null result with status 0 counts as success; a null result or any other status,
    // for example 1, goes to the client check.
    if (result != null && result.status == 0) {//服务端鉴权成功
        QualityEffectUtils.runCheckAuthSuccess(result, qualityEffectItem, limitFreeExpirationTime, listener)
    } else {//服务端鉴权失败，走端鉴权
        QualityEffectUtils.runClientAuth(qualityEffectItem, limitFreeExpirationTime, listener)
    }
}

/*
 * Maps a DataResult to its LCDetailInfo payload when status is 0, and to null for any other status
 * or a missing payload.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo
import io.reactivex.functions.Function

internal object DataResultMapper : Function<DataResult<LCDetailInfo>, LCDetailInfo?> {
    override fun apply(dataResult: DataResult<LCDetailInfo>): LCDetailInfo? {
        return if (dataResult.status == 0) dataResult.data ?: null else null
    }
}

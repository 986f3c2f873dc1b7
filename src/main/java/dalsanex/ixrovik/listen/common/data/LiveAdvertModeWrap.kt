/*
 * A Serializable holder for an optional list of ad fill entries, which is null by default.
 */
package dalsanex.ixrovik.listen.common.data

import dalsanex.ixrovik.commonlib.advert.data.KGAdFillInfo

import java.io.Serializable

data class LiveAdvertModeWrap(
    val advertList: List<KGAdFillInfo>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -23989
    }
}

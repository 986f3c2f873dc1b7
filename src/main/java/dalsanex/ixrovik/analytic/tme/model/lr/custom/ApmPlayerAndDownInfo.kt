package dalsanex.ixrovik.analytic.tme.model.lr.custom

import java.io.Serializable

/**
 * A performance (APM) event of playing or downloading: its kind ([type]), its values as JSON, and
 * for a failure whether the network was reachable and its type.
 */
data class ApmPlayerAndDownInfo(
    val type: Int,
    val json: String?,
    val connectivity: Int? = null,
    val connectivityInfo: String? = null,
) : Serializable

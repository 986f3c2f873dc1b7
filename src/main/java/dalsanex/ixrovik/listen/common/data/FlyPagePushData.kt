package dalsanex.ixrovik.listen.common.data

import java.io.Serializable

/** A push that asks for a flying page: its kind (1 native, 2 Hippy) and the page view it requests. */
data class FlyPagePushData(
    var pushType: Int = 0,
    var pv: String? = null,
) : Serializable

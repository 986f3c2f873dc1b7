/*
 * Serializable value holder whose fields all default, so QualityItem() needs no arguments.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.model

import java.io.Serializable

data class QualityItem(
    val type: Int = 0,
    val name: String? = null,
    val size: Long = 0L,
    val description: String? = null,
    val tag: Int = 0,
) : Serializable

/*
 * Describes where a popup leads: a target page type code and its address.
 */
package dalsanex.ixrovik.listen.popup.model

data class PopupTargetPage(
    // 目标页类型
    val pt: Int? = null,
    // 目标页地址
    val url: String? = null
)

/*
 * Mutable title and content pair for a gift hint, both starting empty; toString prints them across
 * two lines.
 */
package com.lordaren.rif.business.module.gift.model

/**
 * 礼物提示
 */
class GiftHint {
    companion object

    var title : String = ""
    var content : String = ""

    override fun toString(): String {
        return buildString {
            append("[title:$title\n")
            append("content:$content]")
        }
    }
}

/*
 * Holds a typed, titled group of gift items. Equality compares the type, the title and the items
 * in order, while toString prints only the item count.
 */
package com.lordaren.rif.business.module.gift.model

/**
 * 礼物分组
 */
class GiftGroupModel(
    val type: Int
) {
    /**
     * Nullable; two groups whose titles are both null are equal on this field.
     */
    var title: String? = null
    val items = arrayListOf<GiftItemModel>()

    /**
     * 判断两个List是否相同，检查流程：检查长度，然后遍历检查。
     */
    private fun isSameList(oldList: List<GiftItemModel>, newList: List<GiftItemModel>): Boolean {
        // Order matters: [A, B] and [B, A] differ, because each index is compared with
        // GiftItemModel.equals.
        if (oldList.size != newList.size) {
            return false
        }
        oldList.forEachIndexed { index, oldModel ->
            if (oldModel != newList[index]) {
                return false
            }
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GiftGroupModel) {
            other.type == type
                    && other.title == title
                    && isSameList(other.items, items)
        } else {
            false
        }
    }

    override fun toString(): String {
        return buildString {
            append("GiftGroupModel(")
            append("type:$type,")
            append("title:$title,")
            append("size:${items.size})")
        }
    }
}

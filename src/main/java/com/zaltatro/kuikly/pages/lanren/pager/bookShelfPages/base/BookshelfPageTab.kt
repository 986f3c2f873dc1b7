package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

enum class BookshelfPageTab(val rawValue: Int) {
    HISTORY(0),
    COLLECT(1),
    DOWNLOAD(2),
    FOLLOW(3);

    /**
     * Gives the Chinese label instead of the constant name.
     */
    override fun toString(): String = when(this) {
        HISTORY -> "历史"
        COLLECT -> "收藏"
        DOWNLOAD -> "下载"
        FOLLOW -> "关注"
    }

    companion object {
        // Using a map to cache enum instances for quick lookups
        private val valueMap = values().associateBy { it.rawValue }

        // Returns the value corresponding to the raw integer value
        fun fromRawValue(value: Int): BookshelfPageTab? {
            // Null for any value outside 0..3.
            return valueMap[value]
        }

        // The last tab
        val last: BookshelfPageTab = FOLLOW
    }
}

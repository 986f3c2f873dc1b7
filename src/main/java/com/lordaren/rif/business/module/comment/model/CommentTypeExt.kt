package com.lordaren.rif.business.module.comment.model

/**
 * Example: types 1, 2 and 3 give 10203.
 */
object CommentTypeExt {

    /**
     * 用于将聊天数据中的 3 级类型标记，组装为一个 int 类型标识
     * 生成式为 主类型 * 10000 + 次类型 * 100 + 动态子类型
     *
     * @param mainType 主操作标记
     * @param subType 次操作标记
     * @param customType 动态子类型
     * @return 拼接之后的 int 类型标识 id
     */
    fun typeToId(mainType: Int, subType: Int, customType: Int): Int {
        // Unique only while subType and customType stay within 0..99.
        return mainType * 10000 + subType * 100 + customType
    }

}

/*
 * Pairs a label id with its name.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * @name LabelData
 * @desc 标签数据
 */
data class LabelData(
        var labelId: Long = 0L
) : BaseModel() {
    /**
     * Declared outside the constructor, so equals and copy ignore labelName.
     */
    var labelName: String? = null

}

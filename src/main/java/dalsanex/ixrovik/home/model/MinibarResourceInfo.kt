/*
 * Data model for a minibar resource, holding cover, names, ids and song fields; emptyInstance()
 * builds a placeholder flagged by isEmptyInstance.
 */
package dalsanex.ixrovik.home.model

import dalsanex.ixrovik.basedata.BaseModel

data class MinibarResourceInfo(
    var cover: String?,
    var resourceName: String?,
    var chapterName: String?,
    var resourceId: Long,
    var resourceType: Int,
    var songName: String?,
    var singerName: String?,
    var songMid: String?
) : BaseModel() {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isEmptyInstance = false

    companion object {
        private const val serialVersionUID = 5344430456426L

        /**
         * Only this factory sets the flag: all text fields null, id 0, type 1.
         */
        fun emptyInstance(): MinibarResourceInfo = MinibarResourceInfo(null, null, null, 0, 1, null, null, null).apply { isEmptyInstance = true }
    }
}

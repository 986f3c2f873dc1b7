/*
 * Bundles an arbitrary payload with a page id and a page content id for a report.
 */
package dalsanex.ixrovik.commonlib.report

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class CommonlibTmeReportInfo(
        val any: Any?,
        val pageId: String?,
        val pageContentId: String?,
) : BaseModel() {

    /**
     * Declared outside the constructor, so this field and the two below it are left out of equals,
     * hashCode and copy.
     */
    var mediaId = 0L
    var traceId: String? = ""

    /** The page's parameters reported with it. */
    var paramMap: Map<String, Any>? = null

}

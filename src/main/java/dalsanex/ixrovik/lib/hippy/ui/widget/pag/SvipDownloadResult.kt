package dalsanex.ixrovik.lib.hippy.ui.widget.pag

/**
 * Svip 相关 pag 文件下载结果
 */
data class SvipDownloadResult(
    val npClaimPagPath: String? = null,
    val npClaimMedalPagPath: String? = null,
    val npEnterPagPath: String? = null,
    val npDailyPagPath: String? = null,
)

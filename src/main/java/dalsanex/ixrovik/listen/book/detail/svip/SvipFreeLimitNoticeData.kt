package dalsanex.ixrovik.listen.book.detail.svip

/** Where the SVIP free-limit notice keeps, per resource, when it was last closed. */
object SvipFreeLimitNoticeData {

    @JvmStatic
    fun keySvipFreeLimitDialogLastShowTime(resourceId: Long): String = "svip_free_limit_dialog_last_show_time_$resourceId"
}

package dalsanex.ixrovik.listen.hippy

/** Plays a resource for a page, as [HippyHelper.playResource] does; [callback] hears the result code (0 started). */
object HippyPlayHelper {
    fun playResource(entityId: Long, entityType: Int, section: Int, callback: (Int) -> Unit) =
        HippyHelper.playResource(entityId, entityType, section.toLong()) { code, _ -> callback(code) }
}

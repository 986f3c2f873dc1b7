package metadatarefresh

/**
 * Where a screen registers what to run when the playing series' details were fetched again; the
 * short-video view model calls it after a refresh. Null: nothing registered.
 */
object MetadataRefreshRegistry {
    @Volatile
    var refreshCallback: (() -> Unit)? = null
}

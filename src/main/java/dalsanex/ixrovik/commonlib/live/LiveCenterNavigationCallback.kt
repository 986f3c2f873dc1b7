package dalsanex.ixrovik.commonlib.live

/**
 * One shared no-op instance, usable wherever a (Boolean) -> Unit callback is required.
 */
object LiveCenterNavigationCallback : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        // Nothing to do with the navigation result
    }
}

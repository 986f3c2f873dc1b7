package dalsanex.ixrovik.listen.common.widget

/**
 * One kind of flying page: given what asked for it, it checks whether and when it may show and then
 * shows itself through FlyingPageShowUtil.
 */
abstract class BaseAdFlyPageView {

    /** Checks [data] and shows the page when its rules allow. */
    abstract fun handle(data: Any?)

    fun show(data: Any?) = handle(data)
}

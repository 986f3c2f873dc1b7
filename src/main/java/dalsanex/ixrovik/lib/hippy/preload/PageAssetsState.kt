package dalsanex.ixrovik.lib.hippy.preload

/**
 * The state of a Hippy page's preloaded animations.
 */
enum class PageAssetsState {
    /** The page needs no animations. */
    NO_ASSETS,

    /** Every animation is on the device. */
    READY,

    /** At least one animation is being fetched. */
    DOWNLOADING,

    /** Every animation that is not on the device failed to download. */
    FAILED,

    /** Animations were missing and their download has just been started. */
    MISSING_AND_STARTED,
}

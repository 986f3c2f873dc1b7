// Stand-in for the listen bar's ad banner: the banner is a carousel of the ad layer's adverts
// (at ad carousel position carouselPos), which is not rebuilt here. It keeps the banner's rolling
// state as its page drives it and shows no advert.
package dalsanex.ixrovik.listen.book.ui.compose

import compose.ICompose

class ListenBarBannerCompose : ICompose {

    /** Whether the banner rolls by itself while its page is shown. */
    var autoPlay: Boolean = true

    /** The ad carousel position the banner's adverts are asked for. */
    var carouselPos: Int = 0

    var isPageShown = false
        private set

    var isRolling = false
        private set

    override fun getComposeName(): String = name

    fun onPageShow() {
        isPageShown = true
        startRollBanner()
    }

    fun onPageHide() {
        isPageShown = false
        stopRollBanner()
    }

    /** Rolls only on a shown page whose banner plays by itself. */
    fun startRollBanner() {
        isRolling = autoPlay && isPageShown
    }

    fun stopRollBanner() {
        isRolling = false
    }

    override fun onDestroy() = stopRollBanner()

    companion object {
        const val name = "ListenBarBannerCompose"
    }
}

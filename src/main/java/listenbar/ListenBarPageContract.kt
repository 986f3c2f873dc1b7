package listenbar

/** A page of the listen bar with a banner that rolls only while the page is shown. */
interface ListenBarPageContract {

    fun startRollBanner()

    fun stopRollBanner()
}

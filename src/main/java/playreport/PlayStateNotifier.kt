package playreport

import exposure.ExposureReporter

/** Reports that playback started while the player page was shown (or the app was in the background). */
object PlayStateNotifier {
    @JvmStatic
    fun onPlaying() {
        ExposureReporter.getInstance().report("player_playing")
    }
}

/*
 * Acts on a backup-state result, which must be a Number. A value of 3 marks ivDown as downloaded,
 * hides ivSound and switches to the four-button layout; any other value runs the view's download
 * checks.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.widget

import android.view.View
import dalsanex.ixrovik.pro.R
import io.reactivex.functions.Consumer

internal class DownloadStateConsumer(private val view: MediaPlayerFunctionView3) : Consumer<Any?> {
    override fun accept(result: Any?) {
        val state = (result as Number).toInt()
        if (state == 3) {
            view.binding.ivDown.setImageResource(R.drawable.icon_player_downloaded)
            view.binding.ivSound.visibility = View.GONE
            view.adjustButtonLayout(4)
        } else {
            view.startDownload()
        }
    }
}

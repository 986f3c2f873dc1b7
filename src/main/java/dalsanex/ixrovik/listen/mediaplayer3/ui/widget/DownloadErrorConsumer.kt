/*
 * Whatever the error from the backup-state query, it falls back to running the view's download
 * checks.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.widget

import io.reactivex.functions.Consumer

internal class DownloadErrorConsumer(private val view: MediaPlayerFunctionView3) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        view.startDownload()
    }
}

/*
 * Writes a song address model's url, ttl and pathMeta as one debug line under the tag
 * MediaUrlRecorder; a null model logs nothing.
 */
package mediaurl

import dalsanex.ixrovik.listen.musicradio.model.TmeMediaUrlModel
import logging.LogConfig
import logging.LogFactory

/** Logs the song addresses the app was given. */
object MediaUrlRecorder {
    @JvmStatic
    fun record(model: TmeMediaUrlModel?) {
        if (model == null) return
        LogFactory.getLogger(LogConfig.DEFAULT).d("MediaUrlRecorder", "url=${model.url} ttl=${model.ttl} pathMeta=${model.pathMeta}")
    }
}

/*
 * Gives the song module its accompaniment cache limit: the fixed value 300, held in a private
 * constant and returned on every call.
 */
package dalsanex.ixrovik.live.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.song.SongConfig

class SongConfigImpl : ConfigFactory<SongConfig>(),SongConfig {
    companion object{
        private const val DEMO_CACHE_LIMIT: Long = 300
    }
    override fun getAccompanyCacheLimit(): Long {
        return DEMO_CACHE_LIMIT
    }
}

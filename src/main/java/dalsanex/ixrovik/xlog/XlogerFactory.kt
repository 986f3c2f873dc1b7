package dalsanex.ixrovik.xlog

import logging.LogFactory

/** Hands out the logger of an xlog setting, as [Xloger]'s extensions do. */
object XlogerFactory {
    @JvmStatic
    fun getLogger(config: Any?) = LogFactory.getLogger(config)
}

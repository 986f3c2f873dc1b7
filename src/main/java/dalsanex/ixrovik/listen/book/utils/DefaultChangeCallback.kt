package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import logging.LogConfig
import logging.LogFactory

/** The swap callback the listen-bar pages use: each swap of a module is logged. */
class DefaultChangeCallback : ModuleChangeManager.ChangeCallback {
    override fun onModuleChanged(info: CommonModuleGroupInfo) {
        LogFactory.getLogger(LogConfig).d("ModuleChange", "module ${info.id} shows its next page")
    }
}

package config

import android.content.Context
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem
import remoteconfig.RemoteConfigUtils

/**
 * The online config as the detail page reads it: a parameter by key, and a strategy by name (kept
 * among the parameters as "strategy_<name>"); null for what was never sent.
 */
object ConfigHelper {
    @JvmStatic
    fun getParam(context: Context?, key: String): String? =
        RemoteConfigUtils.getParam(context ?: AppContextUtils.getApplication(), key)

    @JvmStatic
    fun getStrategy(name: String): StrategyItem? =
        getParam(null, "strategy_$name")?.let { StrategyItem(name, it) }
}

/*
 * Keeps a process-wide set of allowed command strings. addCmd stores only entries containing "*",
 * with each "*" replaced by the configured prefix, and logs and drops any other entry. isAllowed
 * then needs an exact match with a stored result.
 */
package com.lordaren.rif.service.network.core

import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.service.log.Logger
import java.util.HashSet

object CmdWhiteList {
    /**
     * This value is read from ConfigManager on the first wildcard add, so a NetworkConfig must be
     * registered before then.
     */
    private val wnsProtocolPrefix : String by lazy {
        ConfigManager.getRequiredConfig(NetworkConfig::class.java).wnsProtocolPrefix
    }

    private val whiteList = HashSet<String>()

    fun addCmd(cmd: String) {
        if (cmd.contains("*")) {
            // 将通配符替换为配置的 WNS 协议前缀
            val processedCmd = cmd.replace("*", wnsProtocolPrefix)
            whiteList.add(processedCmd)
            Logger.info("CmdWhiteList", "[add] $cmd")
        } else {
            Logger.error("CmdWhiteList", "[add] invalid cmd: $cmd")
        }
    }

    fun isAllowed(cmd: String) : Boolean {
        return whiteList.contains(cmd)
    }
}

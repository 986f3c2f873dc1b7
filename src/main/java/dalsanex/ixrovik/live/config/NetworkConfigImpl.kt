/*
 * Supplies fixed network ids to the SDK, plus test-environment switching. isTestEnv() asks the
 * injected lambda on each call, treating a null lambda or a null result as false, and the WNS
 * protocol prefix follows that answer.
 */
package dalsanex.ixrovik.live.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.network.NetworkConfig

/**
 * @param isTest_Env 测试环境检查
 */
class NetworkConfigImpl(var isTest_Env: (() -> Boolean?)?) :
    ConfigFactory<NetworkConfig>(), NetworkConfig {

    override fun getTmeAppId(): String {
        return "lr"
    }

    override fun getNetworkAppId(): Int {
        return 1
    }

    override fun getWnsTokenType(): Int {
        return 0x00010000
    }

    override fun getWnsProtocolPrefix(): String {
        return if (isTestEnv()) "kg" else "la"
    }

    override fun isTestEnv(): Boolean {
        return isTest_Env?.invoke() ?: false
    }
}

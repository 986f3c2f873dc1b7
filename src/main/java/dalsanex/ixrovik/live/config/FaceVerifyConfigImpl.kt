/*
 * Returns a fixed license name for face verification, the same on every call.
 */
package dalsanex.ixrovik.live.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.faceverify.FaceVerifyConfig

class FaceVerifyConfigImpl : ConfigFactory<FaceVerifyConfig>(), FaceVerifyConfig {
    override fun getLicense(): String {
        return "ixrovik.license"
    }
}

/*
 * Serializable domain record; isSupportHttps is true only when supportHttps equals 1, the default.
 */
package dalsanex.ixrovik.dns

import java.io.Serializable

data class ResourceSimpleDomainInfo(
    val domain: String,
    val supportHttps: Int = 1,
) : Serializable {
    val isSupportHttps: Boolean
        get() = supportHttps == 1
}

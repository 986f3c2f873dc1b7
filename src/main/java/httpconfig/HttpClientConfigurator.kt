package httpconfig

import okhttp3.OkHttpClient

/**
 * Fits the shared client to one download. The app sets nothing per address, so the shared
 * client (its timeouts and redirects) serves every address as it is.
 */
object HttpClientConfigurator {
    @JvmStatic
    fun configure(client: OkHttpClient, url: String): OkHttpClient = client
}

package network

import okhttp3.OkHttpClient

/** Builds the app's HTTP clients from a builder made from the app's client. */
object OkHttpClientExtensions {
    @JvmStatic
    fun buildClient(builder: OkHttpClient.Builder): OkHttpClient = builder.build()
}

package dalsanex.ixrovik.lib.hippy.server

/**
 * The hosts of the app's server APIs. The app's HTTP path sends every request to the server host
 * setting (OkHttpUtils.BACKEND_PROPERTY), whatever host is named here.
 */
object Api {
    const val HOST = "https://m.app.example"

    const val HOST_V2 = "https://m2.app.example"
}

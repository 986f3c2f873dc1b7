package config

/** The app's server settings: the host its requests name (the app's HTTP path sends them to the server host setting). */
object AppConfig {
    const val host = "https://m.app.example"

    /** The HTTP client's connect and read timeout, in seconds. */
    const val DEFAULT_TIMEOUT = 10

    /** The server environment the app runs against. */
    @JvmStatic
    var env: dalsanex.ixrovik.cfglib.ENV = dalsanex.ixrovik.cfglib.ENV.ENV_ONLINE_HTTPS_V6
}

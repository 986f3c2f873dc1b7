package dalsanex.ixrovik.cfglib

/** The server environments the app can run against; the released app runs online. */
enum class ENV {
    ENV_ONLINE_HTTPS_V6,
}

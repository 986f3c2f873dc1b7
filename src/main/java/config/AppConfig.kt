package config

/** The app's server settings: the host its requests name (the app's HTTP path sends them to the server host setting). */
object AppConfig {
    const val host = "https://m.app.example"
}

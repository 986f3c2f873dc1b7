package k.a.j.k

/** Addresses the app's jumps hand on. */
object RouteConstants {
    /** The live centre (the RIF centre) on the app's web host. */
    const val RIF_CENTER_URL = "https://m.app.example/live/center"
}

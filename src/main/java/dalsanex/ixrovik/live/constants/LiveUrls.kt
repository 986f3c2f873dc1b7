package dalsanex.ixrovik.live.constants

/**
 * Pages of the live rooms on the app's web host; a room's link is [baseUrl] plus its room id.
 */
enum class LiveUrls(val baseUrl: String) {
    LIVE("https://m.app.example/live/room?roomId=")
}

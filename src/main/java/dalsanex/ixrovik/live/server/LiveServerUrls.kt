package dalsanex.ixrovik.live.server

/**
 * The live tab's server addresses (the server host is pointed elsewhere by the app's backend
 * setting) and the live web pages of the user centre.
 */
object LiveServerUrls {
    private const val HOST = "https://m.app.example"

    const val accessTokenUrl = "$HOST/yyting/live/getAccessToken.action"
    const val followListUrl = "$HOST/yyting/live/followList.action"
    const val userLiveStatusUrl = "$HOST/yyting/live/userLiveStatus.action"
    const val liveCenterPageDataUrl = "$HOST/yyting/live/liveCenterPage.action"
    const val playerLivingRecommendsUrl = "$HOST/yyting/live/playerLivingRecommends.action"
    const val recommendAnchorListUrl = "$HOST/yyting/live/recommendAnchorList.action"
    const val personalCenterUrl = "$HOST/live/user/center"
    const val anchorCenterUrl = "$HOST/live/anchor/center"
}

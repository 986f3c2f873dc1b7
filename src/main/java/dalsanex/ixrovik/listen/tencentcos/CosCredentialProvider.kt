package dalsanex.ixrovik.listen.tencentcos

/**
 * The temporary credentials the server handed out for one upload to the cloud store, valid from
 * [startTime] to [expiredTime] (seconds).
 */
class CosCredentialProvider(
    val tmpSecretId: String,
    val tmpSecretKey: String,
    val sessionToken: String,
    val startTime: Long,
    val expiredTime: Long,
)

package dalsanex.ixrovik.listen.tencentcos.model

import java.io.Serializable

/** One upload's token from the server: the bucket and its region, the credentials and their validity (seconds). */
class CosResponseData : Serializable {
    var regionName: String? = null
    var bucketName: String? = null
    var credentials: CosCredentials? = null
    var startTime: Long = 0
    var expiredTime: Long = 0

    /** The temporary credentials and the object key the server chose (may be empty). */
    class CosCredentials : Serializable {
        var tmpSecretId: String? = null
        var tmpSecretKey: String? = null
        var sessionToken: String? = null
        var cosKey: String? = null
    }
}

/** The tokens of a batch of uploads, one a file in order. */
class CosTokensData : Serializable {
    var cosTokens: List<CosResponseData>? = null
}

package dalsanex.ixrovik.listen.tencentcos

/** The upload callback under the name the upload helpers use. */
typealias UploadCallback = TencentCosUploadCallback

// Stand-in for the Shiply resource SDK's (ResHub) resource description.
package com.tencent.rdelivery.reshub.api

interface IRes {
    val resId: String
    val version: Long
    val size: Long
    val md5: String?
    val localPath: String?
    val downloadUrl: String?
    val fileExtra: String?
}

package com.lordaren.rif.framework.module.upload.core

import com.qq.taf.jce.JceStruct

/**
 * The upload server's answer to a picture (stored under "rsp"): the picture's address.
 */
class PicUploadRsp : JceStruct() {
    var strUrl: String = ""
}

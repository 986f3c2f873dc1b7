// Stand-in for the cloud object storage SDK's request: the bucket and the object's key.
package com.tencent.cos.xml.model

open class CosXmlRequest(val bucket: String, val cosPath: String)

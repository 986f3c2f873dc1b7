// Stand-in for the cloud object storage SDK's result: where the object now is.
package com.tencent.cos.xml.model

open class CosXmlResult(val accessUrl: String?)

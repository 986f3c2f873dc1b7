// Stand-in for the cloud object storage SDK's error on the device side (a missing file, a failed copy).
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String?) : Exception(message)

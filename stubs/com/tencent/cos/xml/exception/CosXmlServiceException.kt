// Stand-in for the cloud object storage SDK's error answered by the service.
package com.tencent.cos.xml.exception

class CosXmlServiceException(val errorMessage: String?) : Exception(errorMessage)

// Stand-in for the cloud object storage SDK's service (a storage service that can't be had): it
// keeps the objects of each bucket under the app's files ("cos/<bucket>/<key>") on the device.
package com.tencent.cos.xml

import android.content.Context
import java.io.File

class CosXmlService(val context: Context, val config: CosXmlServiceConfig, val credentialProvider: Any?) {

    /** Where the object [key] of [bucket] is kept. */
    fun objectFile(bucket: String, key: String): File = File(context.filesDir, "cos/$bucket/${key.trimStart('/')}")
}

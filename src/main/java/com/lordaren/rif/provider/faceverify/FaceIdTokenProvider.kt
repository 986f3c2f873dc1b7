/*
 * Supplies the HuiYan SDK with a face ID token fixed at construction and returned unchanged on
 * every request.
 */
package com.lordaren.rif.provider.faceverify

import com.tencent.could.huiyansdk.api.CreateFaceIdToken

internal class FaceIdTokenProvider(private val faceIdToken: String): CreateFaceIdToken {
    override fun getCustomerFaceIdToken(): String {
        return faceIdToken
    }

}

// Stand-in for the face-verification SDK's token source: the app hands the SDK its face id token.
package com.tencent.could.huiyansdk.api

interface CreateFaceIdToken {
    fun getCustomerFaceIdToken(): String
}

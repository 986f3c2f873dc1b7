// Stand-in for the face-verification SDK's settings: the licence the app holds.
package com.tencent.could.huiyansdk.entity

class AuthConfig {
    var authLicense: String? = null
}

// Stand-in for the ad SDK's KeepSignature annotation: keeps a type's method signatures from
// obfuscation; it has no effect here.
package com.norratra.ad.base.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class KeepSignature

// Stand-in for the ad SDK's keep annotation (com.norratra.ad.keep.Keep): marks a type that
// obfuscation must leave alone; it has no effect here.
package com.norratra.ad.keep

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR)
annotation class Keep

/*
 * Declares an empty marker annotation, kept only in source code.
 */
package dalsanex.ixrovik.analytic.tme.constants.lr.custom

/**
 * @Description: 直播入口类型
 */
class LiveEntranceType {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}

/*
 * Declares an empty marker annotation whose retention stops at source code.
 */
package dalsanex.ixrovik.analytic.tme.constants.lr.element

/**
 * @Description: 按钮类型
 */
class LiveButtonType {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}

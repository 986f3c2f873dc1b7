/*
 * String ids for the sub-modules; the annotation is kept only in source, not in compiled classes.
 */
package com.lordaren.rif.client.core.finish.vm

/*
* 模块id
*/
@Retention(AnnotationRetention.SOURCE)
annotation class SubModule {
    companion object {
        const val RECOMMENDED_ROOM = "recommended_room"
        const val VIEW_EARNINGS = "view_earnings"
        const val FLOWING = "following"
        const val BACK = "back"
    }
}

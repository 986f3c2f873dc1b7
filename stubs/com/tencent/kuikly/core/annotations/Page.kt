// Stand-in for Kuikly's @Page annotation (the maker's Kuikly core is not served). Pages are
// registered by name in KuiklyCoreEntry; the annotation only names them.
package com.tencent.kuikly.core.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Page(val name: String = "", val supportInLocal: Boolean = false, val moduleId: String = "")

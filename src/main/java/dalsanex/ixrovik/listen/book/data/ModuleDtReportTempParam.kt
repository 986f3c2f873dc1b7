package dalsanex.ixrovik.listen.book.data

/**
 * The source a module reports its items under: the page's key (the source id) and its title.
 */
class ModuleDtReportTempParam(private val pageKey: String?, private val pageSource: String?) {

    fun getModuleId(): String = pageKey.orEmpty()

    fun getModuleName(): String = pageSource.orEmpty()
}

package tag

import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew

/** The reported tag info of a search result: its selling points as "type:name", joined by "|". */
object TagInfoHelper {
    @JvmStatic
    fun buildTagInfo(advantages: List<SearchResourceItemNew.Advantage>?): String =
        advantages.orEmpty().joinToString("|") { "${it.attractiveType}:${it.name ?: ""}" }
}

/*
 * A predicate that accepts every argument, ignoring its value.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

/**
 * 恒真过滤器 - 始终返回 true
 */
internal object AlwaysTrueFilter : (Any) -> Boolean {
    override fun invoke(record: Any): Boolean = true
}

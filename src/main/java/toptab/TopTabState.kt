package toptab

/**
 * What a page's top tab row has shown: the entries already reported as seen, so that a new bind
 * of the same menus reports each entry once.
 */
class TopTabState {
    val reportedNames = HashSet<String>()
}

package dalsanex.ixrovik.basedata

/**
 * A list a view model hands its screen: the [data], whether it replaces what shows ([isRefresh]),
 * whether loading it failed ([isError]) and whether more can follow ([hasMore]).
 */
class VMLiveData<T>(val data: T?, val isRefresh: Boolean, val isError: Boolean, val hasMore: Boolean)

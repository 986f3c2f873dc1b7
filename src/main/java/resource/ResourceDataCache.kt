package resource

/** The resource detail cache under the name that this package's callers import. */
typealias ResourceDataCache = cache.ResourceDataCache

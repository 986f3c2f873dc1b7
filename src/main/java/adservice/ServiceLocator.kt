package adservice

/** The service locator under the package the short-video ad code imports. */
typealias ServiceLocator = nj.ServiceLocator

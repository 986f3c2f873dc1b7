package adreport

/** The service locator under the package the short-video ad rows import. */
typealias ServiceLocator = nj.ServiceLocator

package service

/** The service locator under the package the short-video rows import. */
typealias ServiceLocator = nj.ServiceLocator

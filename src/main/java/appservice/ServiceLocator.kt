package appservice

/** The service locator under the package the short-video view model imports. */
typealias ServiceLocator = nj.ServiceLocator

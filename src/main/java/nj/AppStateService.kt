package nj

/** The app-state service, under the package some files import. */
typealias AppStateService = service.AppStateService

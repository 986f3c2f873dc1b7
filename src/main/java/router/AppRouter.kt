package router

/** The app's route entry ([RouterFacade]) under the name the player pages import. */
typealias AppRouter = RouterFacade

/** The app's route entry ([RouterFacade]) under the name the player's resource row imports. */
typealias RouterManager = RouterFacade

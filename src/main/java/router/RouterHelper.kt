package router

/** The app's route entry, under the name the music-radio code imports. */
typealias RouterHelper = RouterFacade

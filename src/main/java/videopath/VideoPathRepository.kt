package videopath

/** The play-path repository under the package the short-video view model imports. */
typealias VideoPathRepository = repository.VideoPathRepository

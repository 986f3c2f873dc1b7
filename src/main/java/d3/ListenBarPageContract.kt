package d3

/** The listen-bar page contract under the package part of the code imports. */
typealias ListenBarPageContract = listenbar.ListenBarPageContract

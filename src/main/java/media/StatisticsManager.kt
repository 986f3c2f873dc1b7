package media

/** The statistics side, under the name the mine page's collect tab imports. */
typealias StatisticsManager = statistics.StatisticsManager

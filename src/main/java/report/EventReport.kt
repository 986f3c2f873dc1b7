package report

/** The app's exposure reporter under the name the novel channel's views import. */
typealias EventReport = exposure.ExposureReporter

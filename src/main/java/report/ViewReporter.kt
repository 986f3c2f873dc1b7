package report

/** The app's exposure reporter under the name the page-id callers import. */
typealias ViewReporter = exposure.ExposureReporter

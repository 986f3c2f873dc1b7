package analytics

/** The app's exposure reporter under the package part of the code imports. */
typealias ExposureReporter = exposure.ExposureReporter

package report

/** The app's exposure reporter under the name the rank views ask it by (`TrackerProvider.getTracker()`). */
typealias TrackerProvider = exposure.ExposureReporter

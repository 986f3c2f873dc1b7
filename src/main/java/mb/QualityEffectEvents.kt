package mb

/** The sound panel's events under the package part of the code imports. */
typealias EffectChangeEvent = event.EffectChangeEvent
typealias QualityChangeEvent = event.QualityChangeEvent

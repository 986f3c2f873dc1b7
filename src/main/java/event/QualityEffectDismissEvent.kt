package event

/** The sound-quality panel is to close. */
class QualityEffectDismissEvent

package event

/** The chosen quality or effect was dropped (its membership ran out); the panels show the plain sound. */
class QualityStopEvent

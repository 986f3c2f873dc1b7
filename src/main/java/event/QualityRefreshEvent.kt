package event

/** The kept quality and effect were cleared (their membership ran out): the panels read them again. */
class QualityRefreshEvent

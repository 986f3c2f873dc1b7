package effect

/** Sticky: the sound-quality panel was asked for while the player page's function row was away; it opens it when shown. */
class QualityEffectEvent

package radioevent

/** The children's radio being played changed to [radioId]. */
class RadioChangedEvent(private val radioId: Long) {
    fun getRadioId(): Long = radioId
}

/** The children's radio stopped for good: its player page closes. */
class RadioFinishEvent

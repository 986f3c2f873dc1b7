package event

/** Posted on the EventBus when the user picks a play speed on the player page; [speed] as shown ("1.5"). */
class SpeedChangeEvent(val speed: String)

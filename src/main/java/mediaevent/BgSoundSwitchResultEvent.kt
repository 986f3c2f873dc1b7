package mediaevent

/** How switching a chapter's background sound ended: 1 failed, 2 switched. */
class BgSoundSwitchResultEvent(private val result: Int) {
    fun getResult(): Int = result
}

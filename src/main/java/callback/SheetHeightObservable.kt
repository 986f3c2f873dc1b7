package callback

/** A bottom sheet that tells how high it stands over its screen as it opens, is dragged and closes (0 once closed). */
interface SheetHeightObservable {
    fun setOnHeightChangeListener(listener: ((Int) -> Unit)?)

    /** The form the short-video row calls. */
    fun setOnHeightChanged(listener: (Int) -> Unit) = setOnHeightChangeListener(listener)
}

package event

/** The earning page's popup closed; [status] is the popup type that page had reported. */
class MoneyPopupEvent(val status: String?)

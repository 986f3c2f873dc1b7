package payevent

/** Password-free payment was switched on or off. */
class NoPasswordPayEvent

package paymentevent

/** A gift purchase went through. */
class HandselSuccessEvent

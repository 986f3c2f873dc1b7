package event

/** A new-user link (page 30000) came without a popup to show; [isNewUser] as the server judged it. */
class NewUserEvent(val isNewUser: Boolean)

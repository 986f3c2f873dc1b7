package mb

/** The play queue kept from the last run was restored ([isSuccess]) or could not be. */
class PlayQueueInitStatusEvent(val isSuccess: Boolean)

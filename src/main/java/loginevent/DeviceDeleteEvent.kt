package loginevent

/**
 * The security check for removing device [uuid] (signed in now) or [recordId] (signed in before)
 * passed; [needRequest]: the server is still to be asked, else it was removed already.
 */
class DeviceDeleteEvent(val uuid: String?, val recordId: String?, val needRequest: Boolean)

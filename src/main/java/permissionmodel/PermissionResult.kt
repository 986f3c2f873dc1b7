package permissionmodel

/** The answer to a permission request: [granted] when every permission asked for was given. */
class PermissionResult(val granted: Boolean)

package keys

/** Keys of the remote config values, under the package the AI subtitle view imports. */
typealias ResourceIds = configkeys.ResourceIds

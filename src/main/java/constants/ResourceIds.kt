package constants

/** Keys of the remote config values, under the package part of the code imports. */
typealias ResourceIds = configkeys.ResourceIds

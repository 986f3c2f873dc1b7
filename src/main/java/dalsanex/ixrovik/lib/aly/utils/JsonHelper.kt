package dalsanex.ixrovik.lib.aly.utils

/** The app's JSON helper ([json.JsonHelper]) under the name the live helper imports. */
typealias JsonHelper = json.JsonHelper

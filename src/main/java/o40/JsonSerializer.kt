package o40

/** The app's JSON serializer under the package part of the code imports. */
typealias JsonSerializer = json.JsonSerializer

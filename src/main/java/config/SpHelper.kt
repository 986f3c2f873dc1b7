package config

/** The app's settings under the package part of the code imports: the one object is [preference.SpHelper]. */
typealias SpHelper = preference.SpHelper
